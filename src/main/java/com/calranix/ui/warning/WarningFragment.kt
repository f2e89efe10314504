package com.calranix.ui.warning

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Warning
import com.calranix.data.WarningListResponseData
import com.calranix.event.WarningUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.daily.FilterFragment
import com.calranix.utils.CLog
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ViewHelper
import com.calranix.view.SegmentControlView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_warning.*

class WarningFragment : BaseFragment() {

    // All loaded warnings in server order; the last element's id is the cursor for the next page.
    private val warningList = ArrayList<Warning>()
    // Subset of warningList with status 0, rebuilt by updateDate after each successful page.
    private val todoList = ArrayList<Warning>()

    private var todoFragment: WarningListFragment? = null
    private var allFragment: WarningListFragment? = null

    // Selected segment, 0 for pending or 1 for all, restored by initUI when the view is rebuilt.
    private var index: Int = 0

    init {
        layoutId = R.layout.fragment_warning
        titleId = R.string.quick_entry_warning
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subscription is collected in eventHandler2, and observeOn moves handling to the main
        // thread before the refresh starts.
        val handler = eventHandler2
        val d = EventBus.observe(WarningUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<WarningUpdateEvent> {
                    override fun accept(event: WarningUpdateEvent) {
                        CLog.d("eventHandler2 WarningUpdateEvent")
                        getData(true)
                    }
                })
        handler.add(d)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lists are fields of the fragment and outlive its view, so a rebuilt view reuses them
        // and only an empty list triggers a fetch.
        if (warningList.isEmpty()) {
            getData(true)
        }

        initUI()
        setToolBarGradient()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                val fragmentFilter = FilterFragment()
                replaceFragment(fragmentFilter)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Creates new tab fragments on every view build, gives both the same listener and shows the
    // tab saved in index.
    fun initUI() {
        todoFragment = WarningListFragment.getInstance(STATUS_TODO)
        allFragment = WarningListFragment.getInstance(STATUS_ALL)
        segment_control.addSegment(compactActivity as FragmentActivity, getString(R.string.status_pending), todoFragment, R.id.warning_content_frame)
        segment_control.addSegment(compactActivity as FragmentActivity, getString(R.string.status_all), allFragment, R.id.warning_content_frame)

        val listener: WarningListener = object : WarningListener {
            override fun getWarningList(status: Int): ArrayList<Warning> {
                when (status) {
                    STATUS_TODO -> return todoList
                    else -> return warningList
                }
            }

            override fun loadMore() {
                CLog.d("Safety Inspection loadMore")
                getData(false)
            }

            override fun refresh() {
                CLog.d("Safety Inspection refresh")
                getData(true)
            }
        }

        todoFragment?.listener = listener
        allFragment?.listener = listener

        // An index other than 0 or 1 leaves the content frame unchanged.
        when (index) {
            0 -> FragmentHelper.replaceFragment(compactActivity as FragmentActivity, R.id.warning_content_frame, todoFragment!!, false, false)
            1 -> FragmentHelper.replaceFragment(compactActivity as FragmentActivity, R.id.warning_content_frame, allFragment!!, false, false)
        }
        segment_control.setIndex(index)
    }

    override fun onStop() {
        super.onStop()
        index = segment_control.getIndex()
    }

    // Fetches one page, merges it into warningList, then reports completion to both tabs whether
    // or not it succeeded.
    private fun getData(isRefresh: Boolean) {
        var warningId: Int? = null
        // A refresh sends a null cursor; a load-more sends the last loaded id, so if the last
        // warning has id 21, the request carries 21.
        if (!warningList.isEmpty() && !isRefresh) {
            warningId = warningList[warningList.size - 1].id
        }

        NetworkData.instance.getWarningList(warningId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                // Stays true on failure, so a failed load-more still lets the lists ask again.
                var isLoadMore = true
                when (result) {
                    is Result.Success -> {
                        val result = result.get()
                        CLog.d("getWarningList result --> " + result.obj())
                        val data = gson.fromJson(result.obj().toString(), WarningListResponseData::class.java)
                        when (data.resultCode) {
                            1 -> {
                                if (data.data != null) {
                                    // Clearing only after a successful response keeps the old rows
                                    // when a refresh fails.
                                    if (isRefresh) {
                                        warningList.clear()
                                    }
                                    warningList.addAll(data.data!!)
                                    // A full page of LOAD_NUM items means more may exist; any
                                    // shorter page ends paging.
                                    isLoadMore = data.data!!.size == NetworkData.LOAD_NUM
                                    updateDate()
                                }
                            }
                            else -> {
                                if (!data.resultMsg.isNullOrEmpty()) {
                                    ViewHelper.showToast(data.resultMsg!!)
                                }
                            }
                        }
                    }
                }

                // Both tabs are told, since either one's listener call may have started this
                // request.
                if (isRefresh) {
                    todoFragment?.refreshComplete()
                    allFragment?.refreshComplete()
                } else {
                    todoFragment?.loadMoreComplete(isLoadMore)
                    allFragment?.loadMoreComplete(isLoadMore)
                }
            }
        })
    }

    private fun updateDate() {
        todoList.clear()
        for (w in warningList) {
            if (w.status != null && w.status == 0) {
                todoList.add(w)
            }
        }

        todoFragment?.populateList()
        allFragment?.populateList()
    }

    companion object {

        const val STATUS_TODO = 1
        const val STATUS_ALL = 2
    }
}
