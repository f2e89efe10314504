/*
 * Shows one status-filtered list of safety inspections inside a pull-to-refresh layout, while a
 * host-supplied SafetyListener owns the data and its loading. The host sets listener; view setup
 * then wires the pull-to-refresh and load-more gestures to the listener's refresh and loadMore.
 * When new data is ready, the host calls populateList to re-read the list for this fragment's
 * status. It then calls refreshComplete or loadMoreComplete to end the spinner. Each of these
 * three returns without doing anything while the fragment has no view.
 */
package com.calranix.ui.safety

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.ui.safety.adapter.SafetyAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

class SafetyInspectionListFragment: BaseFragment() {

    /**
     * Wrapper handed to the RecyclerView; data updates still go through the inner SafetyAdapter,
     * which populateList notifies.
     */
    private var mAdapter: RecyclerAdapterWithHF? = null
    lateinit var adapter: SafetyAdapter
    var listener: SafetyListener? = null
    /**
     * Status filter passed to getSafetyList; the value from the arguments replaces this default in
     * onViewCreated.
     */
    var status = 4

    init {
        layoutId = R.layout.fragment_list
    }

    companion object {
        @Synchronized
        fun getInstance(status: Int): SafetyInspectionListFragment {
            val reviewListFragment = SafetyInspectionListFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            reviewListFragment.arguments = bundle
            return reviewListFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (it.getInt("status") != null) {
                status = arguments?.getInt("status")!!
            }
        }

        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                listener?.refresh()
                // Turns load-more back on each time the list is reloaded from the top.
                requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setLoadMoreEnable(true)
            }
        })

        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                listener?.loadMore()
            }
        })

        adapter = SafetyAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)

        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(LinearItemDecoration(LinearLayout.VERTICAL, ComUtil.dpToPx(5)))
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter

        // The listener must be set by this point, because populateList applies !! to the list it
        // returns.
        populateList()

        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setLoadMoreEnable(true)
    }

    fun populateList() {
        // Returns quietly when called before onViewCreated or after the view has been destroyed.
        if (view?.findViewById<RecyclerView>(R.id.recycle_view) == null) {
            return
        }

        // Re-reads the whole list for this status; the adapter's list is swapped out, not merged.
        var safetyList = listener?.getSafetyList(status)
        adapter.inspectionList = safetyList!!
        adapter.notifyDataSetChanged()
    }

    fun refreshComplete() {
        if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) == null) {
            return
        }
        // The host calls this once its refresh work is finished so the pull-to-refresh header
        // closes.
        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).refreshComplete()
    }

    fun loadMoreComplete(hasMore: Boolean) {
        if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) == null) {
            return
        }
        // hasMore is passed straight to the layout when a page load finishes.
        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).loadMoreComplete(hasMore)
    }
}
