/*
 * Shows the user's point total and a paged list of point history entries with pull-to-refresh and
 * load-more. Pull-to-refresh calls getData with isRefresh true; load-more calls it with the
 * default false, which sends the finishTime of the last loaded entry as the paging cursor. A
 * response with resultCode 1 replaces or extends pointDetailList, which populateList hands to
 * PointDetailAdapter by reference; load-more stays enabled only while a page holds exactly
 * LOAD_NUM entries. The point total comes from RankModel's myRank LiveData, observed on the view
 * lifecycle.
 */
package com.calranix.ui.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.PointDetail
import com.calranix.data.PointDetailResponseData
import com.calranix.data.PointRank
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.me.adapter.PointDetailAdapter
import com.calranix.ui.study.viewmodel.RankModel
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

class PointDetailFragment : BaseFragment() {

    private lateinit var viewModel: RankModel
    private var adapter: PointDetailAdapter? = null
    private var mAdapter: RecyclerAdapterWithHF? = null
    /**
     * Kept as a fragment field, so when the view is recreated with entries already loaded, the
     * list is shown again without a request.
     */
    var pointDetailList = ArrayList<PointDetail>()

    init {
        layoutId = R.layout.fragment_me_point_detail
        titleId = R.string.me_point
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()
        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                getData(isRefresh = true)
            }
        })

        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setOnLoadMoreListener {
            getData()
        }

        val factory = InjectorUtils.provideRankModelFactory()
        viewModel = ViewModelProvider(this, factory).get(RankModel::class.java)
        viewModel.myRank?.observe(viewLifecycleOwner, { value ->
            CLog.d("viewModel myRank -> ${value}")
            populateMyRank(value)
        })

        adapter = PointDetailAdapter(requireContext())
        // The wrapper is what the RecyclerView gets; populateList notifies the inner
        // PointDetailAdapter, not the wrapper.
        mAdapter = RecyclerAdapterWithHF(adapter!!)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(LinearItemDecoration(LinearLayoutManager.VERTICAL, ComUtil.dpToPx(1)))
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter

        // An empty list means first display, so the first page is requested; otherwise the kept
        // entries are rebound.
        if (pointDetailList.isEmpty()) {
            getData(isRefresh = true)
        } else {
            populateList()
        }
    }

    private fun populateMyRank(myRank: PointRank?) {
        if (requireView().findViewById<TextView>(R.id.text_point) != null) {
            // A null rank shows "0" rather than leaving the previous value.
            if (myRank != null) {
                requireView().findViewById<TextView>(R.id.text_point).text = myRank.points.toString()
            } else {
                requireView().findViewById<TextView>(R.id.text_point).text = "0"
            }
        }
    }

    private fun getData(isRefresh: Boolean = false) {
        // A null cursor asks for the first page; on load-more with 20 entries loaded, the cursor
        // is entry 19's finishTime.
        var lastTime: String? = null
        if (!pointDetailList.isEmpty() && !isRefresh) {
            lastTime = pointDetailList[pointDetailList.size - 1].finishTime
        }
        NetworkData.instance.getPointDetail(lastTime, object : ResultListener {
            override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                super.onResult(result)
                // The refresh or load-more indicator stops on any response, before the result
                // is checked, so a failed request or an error code does not leave it spinning.
                val ptrLayout = view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)
                // ptrLayout comes from view?, so a response arriving after the view is destroyed
                // skips both this indicator stop and the later load-more toggle.
                ptrLayout?.apply {
                    if (isRefresh) {
                        refreshComplete()
                    } else {
                        loadMoreComplete(false)
                    }
                }
                if (result is Result.Success) {
                    CLog.d("getPointDetail result --> ${result.get().obj()}")
                    // The parsed JSON object is turned back into a string and parsed again into
                    // PointDetailResponseData with gson.
                    val response = gson.fromJson(result.get().obj().toString(), PointDetailResponseData::class.java)

                    // Only resultCode 1 changes the list; any other code just shows a non-empty
                    // resultMsg as a toast, and a Failure result does nothing past stopping the
                    // indicator.
                    when (response.resultCode) {
                        1 -> {
                            //success
                            if (response.data != null) {
                                if (isRefresh) {
                                    // The old list is cleared only on refresh and only once data
                                    // is known to be non-null, so a response without data keeps
                                    // the current entries.
                                    pointDetailList.clear()
                                }
                                ptrLayout?.apply {
                                    // A short or empty page turns load-more off; a full page keeps
                                    // it on, so when the total is an exact multiple of LOAD_NUM
                                    // one more request returns an empty page.
                                    setLoadMoreEnable(response.data?.size == NetworkData.LOAD_NUM)
                                }
                                pointDetailList.addAll(response.data!!)
                                populateList()
                            }
                        }

                        else -> {
                            if (!response.resultMsg.isNullOrEmpty()) {
                                ViewHelper.showToast(response.resultMsg!!)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun populateList() {
        // Skips binding when the view is gone or the adapter has not been created yet; the list
        // still holds the new entries for the next bind.
        if (view?.findViewById<RecyclerView>(R.id.recycle_view) != null && adapter != null) {
            adapter!!.pointDetailList = pointDetailList
            adapter!!.notifyDataSetChanged()
        }
    }

}
