/*
 * Shows a paged list of health checks in a pull-to-refresh RecyclerView. Pull-down and a
 * HealthCheckUpdateEvent both fetch a fresh first page, while load-more asks for the page after
 * the last loaded item. Every fetch goes through getData, which parses the response, stops the
 * refresh or load-more animation, merges the items into healthList and redraws through
 * populateList. healthList is a field of the fragment, not of the view, so loaded items outlive a
 * re-created view.
 */
package com.calranix.ui.health

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.PtrHandler
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.HealthCheck
import com.calranix.data.HealthCheckListResponseData
import com.calranix.event.HealthCheckUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.health.adapter.HealthAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_health_list.*
import kotlinx.android.synthetic.main.fragment_health_list.view.*

import java.util.ArrayList

class HealthListFragment: BaseFragment() {

    init {
        layoutId = R.layout.fragment_health_list
        titleId = R.string.quick_entry_health
    }
    /**
     * adapter renders the rows; mAdapter wraps it and is what the RecyclerView is given, while
     * populateList only updates the inner adapter.
     */
    private var adapter: HealthAdapter? = null
    private var mAdapter: RecyclerAdapterWithHF? = null
    private var healthList = ArrayList<HealthCheck>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ptr_layout.setPtrHandler(object : PtrDefaultHandler(), PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                getData(true)
            }
        })

        ptr_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                getData()
            }
        })

        adapter = HealthAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)
        recycle_view.layoutManager = LinearLayoutManager(requireContext())
        recycle_view.addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(1)))
        recycle_view.adapter = mAdapter

        // Only an empty list triggers a fetch, so a re-created view first shows the items already
        // held and populateList draws them straight away.
        if (healthList.isEmpty())
            getData(true)
        populateList()

        setToolBarGradient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate rather than onViewCreated, so each fragment instance holds one
        // subscription however often its view is rebuilt. It is observed on the main thread
        // because getData changes healthList and the views. HealthReportFragment posts this event
        // after a successful save.
        eventHandler2.add(EventBus.observe(HealthCheckUpdateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CLog.d("eventHandler2 HealthCheckUpdateEvent")
                getData(true)
            })
    }

    /**
     * The paging cursor is null on a refresh or while the list is empty, which requests the first
     * page. Otherwise it is the id of the last item held, so with three items loaded the third
     * item's id is sent.
     */
    private fun getData(isRefresh: Boolean = false) {
        var id: Int? = null
        if (!healthList.isEmpty() && !isRefresh) {
            id = healthList.get(healthList.size - 1).id
        }
        NetworkData.instance.getHealthCheckList(id, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getHealthCheckList result --> ${result.value.obj()}")
                    val data = gson.fromJson<HealthCheckListResponseData>(
                        result.value.obj().toString(),
                        HealthCheckListResponseData::class.java
                    )

                    // The response can arrive after the view is gone, so every view access is
                    // null-checked. The animation is stopped before resultCode is looked at, so it
                    // also stops when the server reports an error.
                    if (view?.ptr_layout != null) {
                        if (isRefresh)
                            view?.ptr_layout?.refreshComplete()
                        else
                            view?.ptr_layout?.loadMoreComplete(false)
                    }
                    when (data.resultCode) {
                        1 -> {
                            data.data?.let {
                                // The list is cleared only once a successful page has arrived, so
                                // a failed refresh keeps the old items on screen.
                                if (isRefresh)
                                    healthList.clear()
                                if (view?.ptr_layout != null) {
                                    // only a full page of 100 items means more may follow
                                    view?.ptr_layout?.setLoadMoreEnable(it.size == NetworkData.LOAD_NUM)
                                }
                                // When data is null, nothing is added or cleared, but populateList
                                // still runs.
                                healthList.addAll(it)
                            }
                            populateList()
                        }
                        else -> {
                            // A failure code with a null or empty message is ignored without any
                            // toast.
                            if (data.resultMsg?.isEmpty() == false) {
                                ViewHelper.showToast(data.resultMsg!!)
                            }
                        }
                    }
                } else if (isRefresh) {
                    view?.ptr_layout?.refreshComplete()
                } else {
                    view?.ptr_layout?.loadMoreComplete(true)
                }
            }
        })
    }
    fun populateList() {
        // This returns when the view has been destroyed, so no stale adapter is touched.
        if (view?.recycle_view == null)
            return
        adapter?.healthList = healthList
        adapter?.notifyDataSetChanged()
    }
}
