/*
 * Shows one status's warnings as a pull-to-refresh list with load-more paging, and leaves all data
 * loading to an externally set WarningListener. The status comes from the fragment arguments. Both
 * gestures forward to the listener, and the rows come from the listener's getWarningList through
 * WarningAdapter inside RecyclerAdapterWithHF. Set the listener before the view is created, and
 * call refreshComplete or loadMoreComplete once data arrives so the gesture animations end.
 */
package com.calranix.ui.warning

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.ui.warning.adapter.WarningAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

class WarningListFragment : BaseFragment() {
    /**
     * Replaced in onViewCreated whenever arguments exist, where a missing key gives 0.
     */
    var status: Int = 2
    var listener: WarningListener? = null
    private var mAdapter: RecyclerAdapterWithHF? = null
    lateinit var adapter: WarningAdapter

    companion object {
        @Synchronized
        fun getInstance(status: Int): WarningListFragment {
            val fragment = WarningListFragment()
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
        if (arguments != null) status = arguments?.getInt("status") ?: status

        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).run {
            setPtrHandler(object : PtrDefaultHandler() {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    listener?.refresh()
                    // Turns load-more back on with every refresh, whatever loadMoreComplete left
                    // it at.
                    requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).run {
                        setLoadMoreEnable(true)
                    }
                }
            })
            setOnLoadMoreListener(object: OnLoadMoreListener {
                override fun loadMore() {
                    listener?.loadMore()
                }
            })
        }

        // Must run before populateList, which reads this lateinit adapter.
        adapter = WarningAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)

        requireView().findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(5)))
            adapter = mAdapter
        }

        populateList()
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).run {
            setLoadMoreEnable(true)
        }
    }

    fun populateList() {
        // Does nothing while no view or recycler exists, so it is safe before onViewCreated or
        // after the view is destroyed.
        if (view?.findViewById<RecyclerView>(R.id.recycle_view) != null) {
            // Throws NullPointerException when listener is still null.
            adapter.warningList = listener?.getWarningList(status)!!
            adapter.notifyDataSetChanged()
        }
    }

    fun refreshComplete() {
        // Does nothing when the view no longer exists.
        view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).run {
            this?.refreshComplete()
        }
    }

    fun loadMoreComplete(hasMore: Boolean) {
        view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).run {
            this?.loadMoreComplete(hasMore)
        }
    }
}
