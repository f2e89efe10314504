package com.calranix.ui.breakpoint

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
import com.calranix.data.BreakPointCheck
import com.calranix.data.BreakPointCheckResponseData
import com.calranix.event.BreakPointUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.daily.FilterFragment
import com.calranix.utils.CLog
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ViewHelper

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_inspection.*

class BreakPointFragment : BaseFragment() {

    companion object {
        const val STATUS_TODO = 1 // 待办
        const val STATUS_ALL = 2 // 全部
    }

    private var todoFragment: BreakPointListFragment? = null
    private var allFragment: BreakPointListFragment? = null

    // Selected segment, 0 for pending and 1 for all; written in onStop and read by initUI, so the
    // tab survives the view being rebuilt.
    private var index = 0

    // Filtered subset of allList, rebuilt by updateDate after each successful load and never
    // fetched on its own.
    private var todoList: ArrayList<BreakPointCheck> = arrayListOf()
    // Every item loaded so far, in server order; its last id is the paging cursor for the next
    // page.
    private var allList: ArrayList<BreakPointCheck> = arrayListOf()

    init {
        layoutId = R.layout.fragment_inspection
        titleId = R.string.break_point_check
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscribed once in onCreate; each BreakPointUpdateEvent reloads from the first page on
        // the main thread, since getData(true) sends no cursor.
        eventHandler2.add(EventBus.observe(BreakPointUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CLog.d("eventHandler2 BreakPointUpdateEvent")
                getData(true)
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists live on the fragment instance, so a rebuilt view keeps what was loaded and
        // only an empty list triggers the first fetch.
        if (allList.isEmpty()) {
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
        return when (item.itemId) {
            R.id.action_filter -> {
                replaceFragment(FilterFragment())
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // Creates fresh child fragments each time the view is built, and both segments place their
    // fragment in the same container frame.
    fun initUI() {
        todoFragment = BreakPointListFragment.getInstance(STATUS_TODO)
        allFragment = BreakPointListFragment.getInstance(STATUS_ALL)

        segment_control.addSegment(
            compactActivity as FragmentActivity,
            getString(R.string.status_pending),
            todoFragment,
            R.id.inspection_content_frame
        )
        segment_control.addSegment(
            compactActivity as FragmentActivity,
            getString(R.string.status_all),
            allFragment,
            R.id.inspection_content_frame
        )

        // One listener serves both tabs; they differ only by the status they pass, and a load more
        // or refresh from either tab reloads the shared data for both.
        val listener = object : BreakPointListener {
            override fun getBreakPointList(status: Int): ArrayList<BreakPointCheck> {
                return when (status) {
                    STATUS_TODO -> {
                        todoList
                    }
                    else -> {
                        allList
                    }
                }
            }

            override fun loadMore() {
                CLog.d("BreakPointList loadMore")
                getData()
            }

            override fun refresh() {
                CLog.d("BreakPointList refresh")
                getData(true)
            }
        }
        todoFragment?.listener = listener
        allFragment?.listener = listener

        // Any index other than 0 or 1 places no fragment here.
        when (index) {
            0 -> {
                FragmentHelper.replaceFragment(
                    compactActivity as FragmentActivity,
                    R.id.inspection_content_frame,
                    todoFragment!!,
                    false,
                    false
                )
            }
            1 -> {
                FragmentHelper.replaceFragment(
                    compactActivity as FragmentActivity,
                    R.id.inspection_content_frame,
                    allFragment!!,
                    false,
                    false
                )
            }
        }
        segment_control.setIndex(index)

        btn_report.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                replaceFragment(BreakPointCheckFragment())
            }
        })

        btn_report.text = getString(R.string.apply)
    }

    // Remembers the selected tab before the view can be destroyed so initUI can restore it.
    override fun onStop() {
        super.onStop()
        index = segment_control.getIndex()
    }

    // Loads one page: when items exist and isRefresh is false, the last item's id is sent as the
    // cursor, otherwise null asks for the first page; e.g. if allList ends with id 57, load more
    // asks for the page after 57.
    private fun getData(isRefresh: Boolean = false) {
        var index: Int? = null
        if (allList.isNotEmpty() && !isRefresh) {
            index = allList[allList.size - 1].id
        }

        NetworkData.instance.getBreakPointList(index, object : ResultListener {
            override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                super.onResult(result)
                // Stays true on a failed request, another result code or a null data field, so the
                // list keeps offering load more.
                var hasMore = true
                if (result is Result.Success) {
                    CLog.d("getBreakPointList result --> ${result.value.obj()}")
                    val errorMsgResponse =
                        gson.fromJson(result.value.obj().toString(), BreakPointCheckResponseData::class.java)
                    when {
                        errorMsgResponse.resultCode == 1 -> {
                            if (errorMsgResponse.data != null) {
                                // Cleared only after a successful response, so a failed refresh
                                // leaves the old items on screen.
                                if (isRefresh) {
                                    allList.clear()
                                }
                                allList.addAll(errorMsgResponse.data!!)
                                // A reply of exactly LOAD_NUM items keeps paging on; any shorter
                                // reply ends it.
                                hasMore = errorMsgResponse.data!!.size == NetworkData.LOAD_NUM
                                updateDate()
                            }
                        }
                        // Any other result code only shows the server message, if there is one,
                        // and leaves the lists untouched.
                        !errorMsgResponse.resultMsg.isNullOrEmpty() -> {
                            ViewHelper.showToast(errorMsgResponse.resultMsg!!)
                        }
                    }
                }

                // Both children are stopped whichever one started the request, because they show
                // the same data.
                if (isRefresh) {
                    todoFragment?.refreshComplete()
                    allFragment?.refreshComplete()
                } else {
                    todoFragment?.loadMoreComplete(hasMore)
                    allFragment?.loadMoreComplete(hasMore)
                }
            }
        })
    }

    // Keeps items whose status is null or any value but 2, then redraws both tabs; e.g. statuses
    // 1, 2 and null give a pending list of the first and third.
    private fun updateDate() {
        todoList.clear()
        for (item in allList) {
            if (item.status == null || item.status != 2) {
                todoList.add(item)
            }
        }

        todoFragment?.populateList()
        allFragment?.populateList()
    }
}
