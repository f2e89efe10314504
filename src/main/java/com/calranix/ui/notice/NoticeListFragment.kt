/*
 * Shows a paged notice board with pull-to-refresh, load-more and a button that opens the publish
 * screen. Both gestures go through getData, which asks NetworkData for one page and passes the id
 * of the last loaded notice as the cursor when appending. On success it parses the JSON with gson
 * and stops the refresh or load-more indicator. It then updates noticeList and calls populateUI to
 * push the list into NoticeAdapter. noticeList is the state the callbacks share, and it lives as
 * long as the fragment instance, not just its view.
 */
package com.calranix.ui.notice

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Notice
import com.calranix.data.NoticeResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.notice.adapter.NoticeAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

class NoticeListFragment : BaseFragment() {

    /**
     * Pages are appended in arrival order, so the last element is always the cursor for the next
     * request.
     */
    private var noticeList = ArrayList<Notice>()
    private var adapter: NoticeAdapter? = null
    /**
     * Wraps adapter to add header and footer support; the RecyclerView and the click listener use
     * this wrapper, not adapter directly.
     */
    private var mAdapter: RecyclerAdapterWithHF? = null

    init {
        layoutId = R.layout.fragment_notice_list
        titleId = R.string.notice_board
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Refresh passes true, which later clears the list; load-more uses the default false and
        // appends.
        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                getData(true)
            }
        })
        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                getData()
            }
        })

        requireView().findViewById<Button>(R.id.btn_publish).setOnClickListener {
            replaceFragment(NoticePublishFragment())
        }

        adapter = NoticeAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(LinearItemDecoration(LinearLayoutManager.VERTICAL, ComUtil.dpToPx(5)))
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : RecyclerAdapterWithHF.OnItemClickListener {
            override fun onItemClick(hf: RecyclerAdapterWithHF, holder: RecyclerView.ViewHolder, position: Int) {
                CLog.d("mAdapter on item click -> $position")
            }
        })

        // A fetch runs only when nothing has been loaded yet. A recreated view on the same
        // instance just shows the list already held.
        if (noticeList.isEmpty()) {
            getData(true)
        }

        populateUI()

        setToolBarGradient()
    }

    private fun getData(isRefresh:Boolean = false) {
        // For example, with notices 50 down to 41 loaded, load-more sends 41. A refresh, or an
        // empty list, sends null.
        val minId = if (noticeList.isNotEmpty() && !isRefresh) noticeList[noticeList.size - 1].id else null
        NetworkData.instance.getNotice(minId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                when (result) {
                    is Result.Success -> {
                        CLog.d("getNotice result --> ${result.value.obj()}")
                        val noticeData = gson.fromJson(result.value.obj().toString(), NoticeResponseData::class.java)

                        // the view may already be gone when the response arrives
                        if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) != null) {
                            if (isRefresh) {
                                view!!.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.refreshComplete()
                            } else {
                                view!!.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.loadMoreComplete(false)
                            }
                        }

                        // Any resultCode other than 1 counts as failure: a toast is shown if a
                        // message exists, and both the list and the UI stay as they were.
                        if (noticeData.resultCode != 1) {
                            if (!noticeData.resultMsg.isNullOrEmpty()) {
                                ViewHelper.showToast(noticeData.resultMsg!!)
                            }
                        } else {
                            if (noticeData.data != null) {
                                // Clearing happens only after a successful response with data, so
                                // a failed refresh keeps the old items on screen.
                                if (isRefresh) {
                                    noticeList.clear()
                                }

                                // set load more enable or disable
                                if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) != null) {
                                    // Load-more stays enabled only when a full page of
                                    // NetworkData.LOAD_NUM came back. If LOAD_NUM were 10 and 7
                                    // arrived, load-more would be turned off.
                                    view!!.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.setLoadMoreEnable(noticeData.data!!.size == NetworkData.LOAD_NUM)
                                }

                                noticeList.addAll(noticeData.data!!)
                            }
                            populateUI()
                        }
                    }
                    is Result.Failure -> {
                        if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) != null) {
                            if (isRefresh) {
                                view!!.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.refreshComplete()
                            } else {
                                // Failure passes true here, where the success path passes false.
                                view!!.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)!!.loadMoreComplete(true)
                            }
                        }
                        // Falls back to the error's toString when it has no message.
                        ViewHelper.showToast(result.error.message ?: result.error.toString())
                    }
                }
            }
        })
    }

    fun populateUI() {
        // Checked because the network callback can call this after the view is destroyed.
        if ( view?.findViewById<RecyclerView>(R.id.recycle_view) != null) {
            if (adapter != null) {
                adapter!!.noticeList = noticeList
                // A full notify re-binds every row, which covers a refresh that replaced the whole
                // list as well as an appended page.
                adapter!!.notifyDataSetChanged()
            }
        }
    }
}
