/*
 * Shows a paged list of daily reports loaded from the network, where pull-to-refresh reloads from
 * the start and load-more appends the next page. onViewCreated wires the pull layout, the report
 * button and the RecyclerView, whose DailyReportAdapter is wrapped in a header/footer adapter.
 * getReportList pages by the id of the last held report, and its callback parses the JSON with
 * gson, stops the pull indicator, merges the page into dailyReports and calls populateList.
 * dailyReports is a fragment field, so it survives a destroyed view and is redrawn when the view
 * is created again.
 */
package com.calranix.ui.daily

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button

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
import com.calranix.data.DailyReportListResponseData
import com.calranix.data.DailyReportSimple
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.daily.adapter.DailyReportAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

class DailyReportListFragment : BaseFragment() {


    init {
        this.layoutId = R.layout.fragment_daily_report_list
        this.titleId = R.string.daily_report
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)?.apply {
            setPtrHandler(object : PtrDefaultHandler() {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    // Passing true makes lastId null, so the list restarts from the first page.
                    getReportList(true)
                }
            })
            setOnLoadMoreListener {
                // Uses the default false, so the request continues after the id of the last report
                // held.
                getReportList()
            }
        }
        view.findViewById<Button>(R.id.btn_report)?.apply {
            setOnClickListener {
                replaceFragment(DailyReportFragment())
            }
        }
        view.findViewById<RecyclerView>(R.id.recycle_view)?.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            addItemDecoration(LinearItemDecoration(LinearLayoutManager.VERTICAL, ComUtil.dpToPx(5)))
        }
        // The inner adapter is rebuilt with every new view; the RecyclerView gets the wrapper, and
        // populateList updates the inner one.
        adapter = DailyReportAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)
        view.findViewById<RecyclerView>(R.id.recycle_view)?.apply {
            adapter = mAdapter
        }

        // Fetches only while nothing is held, so a list kept from an earlier view is just redrawn;
        // if the last fetch returned an empty page, the next view creation fetches again.
        if (dailyReports.isEmpty()) {
            getReportList(true)
        }
        populateList()
        setToolBarGradient()
    }

    override fun onDestroyView() {
        // Drops any pending timeout callback before the view goes away.
        onRefreshComplete()
        super.onDestroyView()
        CLog.d("DailyReportListFragment.onDestroyView")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter-> {
                replaceFragment(FilterFragment())
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private var adapter: DailyReportAdapter? = null
    private var mAdapter: RecyclerAdapterWithHF? = null

    private var dailyReports: ArrayList<DailyReportSimple> = arrayListOf()

    /**
     * Kept as one lambda instance so removeCallbacks in onRefreshComplete matches the same object
     * on the handler.
     */
    private val onRefreshTimeout = {
        CLog.i("daily report list refresh timeout")
    }

    private fun getReportList(isRefresh: Boolean = false) {
        // With 20 reports held and isRefresh false, lastId is dailyReports[19].id; on refresh or
        // with an empty list it is null.
        val lastId = if (dailyReports.isEmpty() || isRefresh) null else dailyReports[dailyReports.size - 1].id
        NetworkData.instance.getDailyReportList(lastId, object :ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                onRefreshComplete()
                if (result is Result.Success) {
                    CLog.d("getDailyReportList result --> ${result.value.obj()}")
                    // fromJson can give null, which the safe call on resultCode below handles.
                    val reportListData: DailyReportListResponseData? = gson.fromJson(result.value.obj().toString(), DailyReportListResponseData::class.java)
                    // The indicator is stopped before resultCode is checked, so it stops even on a
                    // rejected response; if the view is already gone this is skipped.
                    view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)?.apply {
                        if (isRefresh) {
                            refreshComplete()
                        } else {
                            loadMoreComplete(false)
                        }
                    }

                    if (reportListData?.resultCode == 1) {
                        // The label lets the nested apply refer to the page list as this@reports.
                        reportListData.data?.apply reports@{
                            if (isRefresh) {
                                // Cleared only on refresh, so load-more appends to what is already
                                // held.
                                dailyReports.clear()
                            }
                            view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)?.apply {
                                // Load-more stays on only for a full page: with LOAD_NUM of 20, a
                                // page of 20 keeps it on and a page of 7 turns it off.
                                setLoadMoreEnable(this@reports.size == NetworkData.LOAD_NUM)
                            }
                            dailyReports.addAll(this)
                            populateList()
                        }
                    }
                } else {
                    // On failure dailyReports is left unchanged.
                    CLog.i("getDailyReportList failed --> ${(result as? Result.Failure)?.error}")
                    view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)?.apply {
                        if (isRefresh) {
                            refreshComplete()
                        } else {
                            loadMoreComplete(true)
                        }
                    }
                }
            }
        })
    }

    fun populateList() {
        // Skips the update while the view or adapter is missing; the adapter gets the same
        // ArrayList by reference, so later additions show after the next notify.
        if (view?.findViewById<RecyclerView>(R.id.recycle_view) != null && adapter != null) {
            adapter!!.dailyReports = dailyReports
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun onRefreshComplete() {
        handler.removeCallbacks(onRefreshTimeout)
    }

}
