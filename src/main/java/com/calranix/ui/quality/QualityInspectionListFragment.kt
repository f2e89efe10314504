/*
 * Shows one status-filtered list of quality inspections with pull-to-refresh and load-more, and
 * forwards both gestures to a QualityListener that also supplies the rows. The host creates the
 * fragment through getInstance and sets listener. It then calls populateList to re-read rows
 * through getQualityList(status), and refreshComplete or loadMoreComplete to end the running
 * gesture.
 */
package com.calranix.ui.quality

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.ui.quality.adapter.QualityAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration
import kotlinx.android.synthetic.main.fragment_list.*

class QualityInspectionListFragment : BaseFragment() {
    private var mAdapter: RecyclerAdapterWithHF? = null

    lateinit var adapter: QualityAdapter
    var listener: QualityListener? = null

    // Holds 4 only until onViewCreated reads the "status" argument; Bundle.getInt gives 0 if that
    // key is missing.
    var status: Int = 4

    init {

        layoutId = R.layout.fragment_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            status = it.getInt("status")
        }

        this.ptr_layout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                listener?.refresh()
                // Load-more is switched on again at each refresh, so paging can restart from the
                // reloaded data.
                ptr_layout.loadMoreEnable = true
            }
        })

        this.ptr_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                listener?.loadMore()
            }
        })

        adapter = QualityAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)
        recycle_view.layoutManager = LinearLayoutManager(requireContext())
        recycle_view.addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(5)))
        recycle_view.adapter = mAdapter

        populateList()

        ptr_layout.loadMoreEnable = true
    }

    fun populateList() {
        // Synthetic view lookups give null before the view exists or after it is destroyed, so
        // calls made then do nothing; the two completion methods below guard the same way.
        if (recycle_view == null) {

            return
        }

        // listener must be set before the view is created, or !! throws here; the returned list
        // becomes the adapter's list as is.
        var data = listener?.getQualityList(status)!!
        adapter.inspectionList = data
        adapter.notifyDataSetChanged()
    }

    fun refreshComplete() {
        if (ptr_layout == null) {
            return
        }

        ptr_layout.refreshComplete()
    }

    fun loadMoreComplete(hasMore: Boolean) {

        if (ptr_layout == null) {
            return
        }

        ptr_layout.loadMoreComplete(hasMore)
    }

    companion object {
        /**
         * status travels in the arguments Bundle, so it is restored when the system recreates the
         * fragment.
         */
        @Synchronized
        fun getInstance(status: Int): QualityInspectionListFragment {
            var fragment = QualityInspectionListFragment()

            var bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle

            return fragment
        }
    }
}
