/*
 * Shows credit records in a pull-to-refresh list that loads more pages on demand. A pull, or a
 * first view with nothing held, calls getData(true) to fetch from the start; a load-more gesture
 * calls getData() to continue after the last held record. Each successful page is parsed, merged
 * into creditList and shown through populateUI, which gives RecordAdapter the same list object.
 */
package com.calranix.ui.credit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Credit
import com.calranix.data.CreditListResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.credit.adapter.RecordAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration
import kotlinx.android.synthetic.main.fragment_credit_records.*

class RecordsFragment : BaseFragment() {

    // The RecyclerView is given the wrapper mAdapter, while populateUI assigns data to and
    // notifies this inner adapter.
    private var adapter: RecordAdapter? = null
    private var mAdapter: RecyclerAdapterWithHF? = null
    // Kept as a field across view recreation, so a rebuilt view with records already held skips
    // the fetch and only rebinds them.
    private var creditList = ArrayList<Credit>()

    init {
        layoutId = R.layout.fragment_credit_records
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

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
        recycle_view.addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(0.5f)))

        adapter = RecordAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)

        recycle_view.adapter = mAdapter


        if (creditList.isEmpty()) {
            getData(true)
        }

        populateUI()
    }

    // The cursor is null on refresh or with nothing held, otherwise the last record's id; with 100
    // records held, a load-more sends creditList[99].id. The reply may arrive after the view is
    // gone, hence the null checks on ptr_layout.
    private fun getData(isRefresh: Boolean = false) {
        NetworkData.instance.getCreditRecordsList(
            if (creditList.isEmpty() || isRefresh)
                null
            else creditList[(creditList.size) - 1].id,
            object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getCreditRecordsList result --> " + result.value.obj())
                        val data = gson.fromJson(
                            result.value.obj().toString(),
                            CreditListResponseData::class.java
                        )

                        if (ptr_layout != null) {
                            if (isRefresh)
                                ptr_layout?.refreshComplete()
                            else
                                ptr_layout?.loadMoreComplete(false)
                        }

                        // Any resultCode other than 1 leaves the list unchanged and only shows
                        // resultMsg if present.
                        if (data.resultCode == 1) {
                            if (data.data != null) {
                                // Clearing only here, after a successful reply with data, keeps
                                // the old records on screen when a refresh fails or returns none.
                                if (isRefresh)
                                    creditList.clear()

                                // only a full page of 100 records can have more after it
                                if (ptr_layout != null) {
                                    ptr_layout?.setLoadMoreEnable(data.data!!.size == NetworkData.LOAD_NUM)
                                }

                                creditList.addAll(data.data!!)
                            }
                            populateUI()
                        } else if (!data.resultMsg.isNullOrEmpty())
                            ViewHelper.showToast(data.resultMsg!!)
                    } else if (ptr_layout != null) {
                        if (isRefresh)
                            ptr_layout?.refreshComplete()
                        else
                            ptr_layout?.loadMoreComplete(true)
                    }
                }
            })
    }

    // Assigns the list reference, not a copy, so later clear and addAll calls on creditList change
    // what the adapter reads.
    private fun populateUI() {
        if (recycle_view != null && adapter != null) {
            adapter!!.creditList = creditList
            adapter?.notifyDataSetChanged()
        }
    }

}
