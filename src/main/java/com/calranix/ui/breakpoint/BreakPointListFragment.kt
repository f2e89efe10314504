/*
 * Shows one tab of break point checks in a pull-to-refresh RecyclerView, reading its items from
 * the parent through BreakPointListener by the status stored in its arguments. Pull and load more
 * gestures go to the listener, and the parent calls populateList, refreshComplete and
 * loadMoreComplete when its data changes or a request ends.
 */
package com.calranix.ui.breakpoint

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.ui.breakpoint.adapter.BreakPointAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

import kotlinx.android.synthetic.main.fragment_list.*

class BreakPointListFragment : BaseFragment() {

    lateinit var adapter: BreakPointAdapter
    private var mAdapter: RecyclerAdapterWithHF? = null
    var listener: BreakPointListener? = null
    // Holds 2 until onViewCreated reads the status argument set by getInstance.
    var status: Int = 2

    companion object {
        @Synchronized
        fun getInstance(status: Int): BreakPointListFragment {
            val fragment = BreakPointListFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle

            return fragment
        }
    }

    init {
        layoutId = R.layout.fragment_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            status = arguments!!.getInt("status")
        }

        ptr_layout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                listener?.refresh()

                // Each refresh restarts paging from the first page, so load more is switched on
                // again.
                ptr_layout.setLoadMoreEnable(true)
            }
        })

        ptr_layout.setOnLoadMoreListener {
             listener?.loadMore()
        }

        adapter = BreakPointAdapter(requireContext())
        // Only the wrapper is attached to the RecyclerView, while populateList notifies the inner
        // adapter.
        mAdapter = RecyclerAdapterWithHF(adapter)
        recycle_view.layoutManager = LinearLayoutManager(requireContext())

        val dividerDecoration = LinearItemDecoration(
            1, ComUtil.dpToPx(5)
        )
        recycle_view.addItemDecoration(dividerDecoration)

        recycle_view.adapter = mAdapter

        populateList()

        ptr_layout.setLoadMoreEnable(true)
    }

    // The parent may call this before this view exists or after it is gone, when the synthetic
    // view is null and nothing happens.
    fun populateList() {
        if (recycle_view != null) {
            val breakPointCheckList = listener?.getBreakPointList(status)
            // Skipped while no listener is set.
            adapter.breakPointList = breakPointCheckList ?: return
            adapter.notifyDataSetChanged()
        }
    }

    // The null check covers calls from the parent while this fragment has no view.
    fun refreshComplete() {
        if (ptr_layout != null) {
            ptr_layout.refreshComplete()
        }
    }

    fun loadMoreComplete(hasMore:Boolean) {
        if (ptr_layout != null) {
            ptr_layout.loadMoreComplete(hasMore)
        }
    }
}
