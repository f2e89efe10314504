/*
 * Shows the list of exam papers with pull-to-refresh and load-more paging. initUI wires ptr_layout
 * to getData. getData asks getExamList either for the page after the last loaded paper or, on
 * refresh, for the first page, and appends the results to pagerList. populateUI then passes that
 * list to PaperAdapter, which sits inside RecyclerAdapterWithHF on the RecyclerView. pagerList
 * outlives the view, so a recreated view redraws it without a new request. Any PaperUpdateEvent
 * reloads the list from the first page.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.ExamListResponseData
import com.calranix.data.Paper
import com.calranix.event.PaperUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.study.adapter.PaperAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_exercise.*

class PaperFragment : BaseFragment() {
    // Inner list adapter that receives data updates; mAdapter wraps it and is the one set on the
    // RecyclerView.
    private var adapter: PaperAdapter? = null
    // All loaded papers in server order; the last entry's id is the cursor for the next page.
    private var pagerList: ArrayList<Paper> = ArrayList()
    private var mAdapter: RecyclerAdapterWithHF? = null

    init {
        layoutId = R.layout.fragment_exercise
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()

        // Only a view with nothing loaded fetches; a rebuilt view shows pagerList through initUI's
        // populateUI.
        if (pagerList.isEmpty()) {
            getData(true)
        }
    }

    fun initUI() {
        ptr_layout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                getData(true)
            }
        })
        ptr_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                getData()
            }
        })
        recycle_view.layoutManager = LinearLayoutManager(requireContext())
        // 5 dp gap between items, converted to pixels.
        val dividerHeight = ComUtil.dpToPx(5)
        recycle_view.addItemDecoration(LinearItemDecoration(RecyclerView.VERTICAL, dividerHeight))

        adapter = PaperAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)
        recycle_view.adapter = mAdapter

        populateUI()
    }

    private fun getData(isRefresh: Boolean = false) {
        // Null asks for the first page, used on refresh or when nothing is loaded yet; if the last
        // loaded paper has id 42, load more sends 42.
        var lastId: Int? = null
        if (!pagerList.isEmpty() && !isRefresh) {
            lastId = pagerList[pagerList.size - 1].id
        }

        NetworkData.instance.getExamList(lastId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getExamList result --> " + result.get().obj())
                    val data = gson.fromJson(
                        result.get().obj().toString(),
                        ExamListResponseData::class.java
                    )
                    // The spinner is stopped before resultCode is checked, so a failed code still
                    // ends the refresh or load-more; ptr_layout is null if the view was destroyed
                    // meanwhile.
                    if (ptr_layout != null) {
                        if (isRefresh) {
                            ptr_layout.refreshComplete()
                        } else {
                            ptr_layout.loadMoreComplete(false)
                        }
                    }
                    if (data.resultCode == 1) {
                        if (data.data != null) {
                            if (isRefresh) {
                                // The old list is cleared only after a successful refresh, so a
                                // failed refresh leaves the current papers shown.
                                pagerList.clear()
                            }
                            if (ptr_layout != null) {
                                // only a full page of 100 means more may follow
                                ptr_layout.setLoadMoreEnable(data.data!!.size == NetworkData.LOAD_NUM)
                            }
                            // Load more appends after the existing entries.
                            pagerList.addAll(data.data!!)
                        }
                        populateUI()
                    } else {
                        if (data.resultMsg.isNullOrEmpty()) {
                            return
                        }
                        ViewHelper.showToast(data.resultMsg!!)
                    }
                } else if (ptr_layout != null) {
                    if (isRefresh) {
                        ptr_layout.refreshComplete()
                    } else {
                        ptr_layout.loadMoreComplete(true)
                    }
                }
            }
        })
    }

    fun populateUI() {
        // Skipped when the view is gone; pagerList keeps the data for the next view.
        if (recycle_view == null) {
            return
        }
        if (adapter != null) {
            adapter?.paperList = pagerList
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscribed in onCreate, apart from the view setup; if the response arrives without a
        // view, getData still updates pagerList and skips the ptr_layout and drawing steps.
        eventHandler2.add(
            EventBus.observe<PaperUpdateEvent>(PaperUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<PaperUpdateEvent> {
                    override fun accept(event: PaperUpdateEvent) {
                        // A changed paper reloads the list from the first page, so its new state shows.
                        getData(true)
                    }
                })
        )
    }

}
