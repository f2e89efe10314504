/*
 * Shows safety inspections in four tabs that share one list, loaded page by page from the network.
 * getData fills inspectionList, then updateDate splits it by status and deadline into the
 * reexamined, rectification and overdue lists and asks each tab to redraw. Each tab fragment reads
 * its list back through one shared SafetyListener. Refreshes come from pull-to-refresh, from a
 * SafetyInspectionUpdateEvent and from the first view creation, and load-more comes from the tabs.
 * The lists live on this fragment instance, so they outlast view recreation, while initUI rebuilds
 * the tab fragments each time.
 */
package com.calranix.ui.safety

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Inspection
import com.calranix.data.InspectionListResponseData
import com.calranix.event.SafetyInspectionUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.daily.FilterFragment
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ViewHelper
import com.calranix.view.SegmentControlView

import io.reactivex.android.schedulers.AndroidSchedulers

class SafetyFragment : BaseFragment() {

    /**
     * Selected tab position, 0 to 3 in the order the segments are added; it is saved in onStop and
     * restored by initUI, so coming back here reopens the same tab.
     */
    private var index = 0
    private var reexaminedFragment: SafetyInspectionListFragment? = null
    private var rectificationFragment: SafetyInspectionListFragment? = null
    private var overdueFragment: SafetyInspectionListFragment? = null
    private var allFragment: SafetyInspectionListFragment? = null
    /**
     * Every loaded inspection in server order; the last item's id is the paging cursor, and the
     * all tab shows this list directly.
     */
    private val inspectionList: ArrayList<Inspection> = ArrayList()
    /**
     * Derived lists that updateDate rebuilds from inspectionList after each successful load; an
     * item lands in at most one of them.
     */
    private val reexaminedList: ArrayList<Inspection> = ArrayList()
    private val rectificationList: ArrayList<Inspection> = ArrayList()
    private val overdueList: ArrayList<Inspection> = ArrayList()

    init {
        layoutId = R.layout.fragment_inspection
        titleId = R.string.safety_inspection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any SafetyInspectionUpdateEvent triggers a full reload on the main thread, so the lists
        // pick up the update.
        eventHandler2.add(EventBus.observe(SafetyInspectionUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    CLog.d("eventHandler2 SafetyInspectionUpdateEvent")
                    getData(true)
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skips the fetch when items are already held from an earlier view of this same fragment
        // instance.
        if (inspectionList.isEmpty())
            getData(true)

        initUI()

        setToolBarGradient()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.toolbar_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                replaceFragment(FilterFragment())
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds new tab fragments on every call, so the listener wiring and the initial replace below
     * are redone each time, and the fragment fields always point to the current set.
     */
    fun initUI() {
        reexaminedFragment = SafetyInspectionListFragment.getInstance(STATUS_REEXAMINED)
        rectificationFragment = SafetyInspectionListFragment.getInstance(STATUS_RECTIFICATION)
        overdueFragment = SafetyInspectionListFragment.getInstance(STATUS_OVERDUE)
        allFragment = SafetyInspectionListFragment.getInstance(STATUS_ALL)

        requireView().findViewById<SegmentControlView>(R.id.segment_control)
                .addSegment(compactActivity!!, getString(R.string.status_reexamined), reexaminedFragment, R.id.inspection_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control)
                .addSegment(compactActivity!!, getString(R.string.status_rectification), rectificationFragment, R.id.inspection_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control)
                .addSegment(compactActivity!!, getString(R.string.status_overdue), overdueFragment, R.id.inspection_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control)
                .addSegment(compactActivity!!, getString(R.string.status_all), allFragment, R.id.inspection_content_frame)

        // One listener shared by all tabs: getSafetyList maps a tab key to its list, with
        // STATUS_ALL and any unknown key getting inspectionList, while loadMore and refresh both
        // go through getData.
        val safetyListener = object : SafetyListener {
            override fun getSafetyList(status: Int): ArrayList<Inspection> {
                return when (status) {
                    STATUS_REEXAMINED -> reexaminedList
                    STATUS_RECTIFICATION -> rectificationList
                    STATUS_OVERDUE -> overdueList
                    else -> inspectionList
                }
            }

            override fun loadMore() {
                CLog.d("Safety Inspection loadMore")
                getData()
            }

            override fun refresh() {
                CLog.d("Safety Inspection refresh")
                getData(true)
            }
        }

        reexaminedFragment?.listener = safetyListener
        rectificationFragment?.listener = safetyListener
        overdueFragment?.listener = safetyListener
        allFragment?.listener = safetyListener

        // Puts the saved tab's fragment into the content frame; an index outside 0 to 3 puts
        // nothing there.
        when (index) {
            0 -> FragmentHelper.replaceFragment(compactActivity!!, R.id.inspection_content_frame, reexaminedFragment!!, false, false)
            1 -> FragmentHelper.replaceFragment(compactActivity!!, R.id.inspection_content_frame, rectificationFragment!!, false, false)
            2 -> FragmentHelper.replaceFragment(compactActivity!!, R.id.inspection_content_frame, overdueFragment!!, false, false)
            3 -> FragmentHelper.replaceFragment(compactActivity!!, R.id.inspection_content_frame, allFragment!!, false, false)
        }

        requireView().findViewById<SegmentControlView>(R.id.segment_control).setIndex(index)

        requireView().findViewById<Button>(R.id.btn_report).setOnClickListener {
            replaceFragment(SafetyInspectionFragment())
        }
    }

    override fun onStop() {
        super.onStop()

        // Remembers the selected segment before the view can be destroyed, so initUI can restore
        // it.
        index = requireView().findViewById<SegmentControlView>(R.id.segment_control).getIndex()
    }

    private fun getData(isRefresh: Boolean = false) {
        // Cursor paging: a refresh or an empty list sends a null cursor for the first page;
        // otherwise it sends the id of the last loaded item, so each load-more asks for what
        // follows.
        NetworkData.instance.getSafetyInspectionList(if (inspectionList.isEmpty() || isRefresh) null else inspectionList[inspectionList.size - 1].id, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                // Stays true on a network error, a result code other than 1, or null data, so the
                // tabs keep offering load-more.
                var hasMore = true
                if (result is Result.Success) {
                    CLog.d("getSafetyInspectionList result --> ${result.value.obj()}")

                    val inspectionResult = gson.fromJson(result.value.obj().toString(), InspectionListResponseData::class.java)
                    if (inspectionResult.resultCode == 1) {
                        if (inspectionResult.data != null) {
                            if (isRefresh)
                                // Cleared only once new data has arrived, so a refresh that fails
                                // leaves the old items in place.
                                inspectionList.clear()
                            inspectionList.addAll(inspectionResult.data!!)
                            // only a full page of 100 items means more may follow
                            hasMore = (inspectionResult.data!!.size == NetworkData.LOAD_NUM)

                            updateDate()
                        }
                    } else if (inspectionResult.resultMsg.isNullOrEmpty().not())
                        ViewHelper.showToast(inspectionResult.resultMsg!!)
                }

                // All four tabs are told the request has finished, whichever one started it, since
                // they share the same data.
                if (isRefresh) {
                    reexaminedFragment?.refreshComplete()
                    rectificationFragment?.refreshComplete()
                    overdueFragment?.refreshComplete()
                    allFragment?.refreshComplete()
                } else {
                    reexaminedFragment?.loadMoreComplete(hasMore)
                    rectificationFragment?.loadMoreComplete(hasMore)
                    overdueFragment?.loadMoreComplete(hasMore)
                    allFragment?.loadMoreComplete(hasMore)
                }
            }
        })
    }

    /**
     * Sorts each inspection by its status and rectification deadline. Status 2 goes to
     * reexaminedList and status 1 goes to rectificationList, unless ComUtil.isOverDue reports the
     * deadline has passed; then either one goes to overdueList with isOverDue set. Other statuses
     * appear only in the all tab. For example, a status 1 item with a past deadline goes to
     * overdueList, not rectificationList.
     */
    private fun updateDate() {
        reexaminedList.clear()
        rectificationList.clear()
        overdueList.clear()

        inspectionList.forEach {
            when {
                it.status == 2 -> {
                    // 已整改
                    if (ComUtil.isOverDue(it.rectificateLastDate)) {
                        it.isOverDue = true
                        overdueList.add(it)
                    } else {
                        it.isOverDue = false
                        reexaminedList.add(it)
                    }
                }
                it.status == 1 -> {
                    // 待整改
                    if (ComUtil.isOverDue(it.rectificateLastDate)) {
                        it.isOverDue = true
                        overdueList.add(it)
                    } else {
                        it.isOverDue = false
                        rectificationList.add(it)
                    }
                }
                else -> it.isOverDue = false
            }
        }

        reexaminedFragment?.populateList()
        rectificationFragment?.populateList()
        overdueFragment?.populateList()
        allFragment?.populateList()
    }

    /**
     * Tab keys passed to SafetyInspectionListFragment.getInstance and back through getSafetyList.
     * They are not the inspection status values tested in updateDate, where status 2 feeds the
     * reexamined tab, whose key is 1.
     */
    companion object {

        const val STATUS_REEXAMINED = 1
        const val STATUS_RECTIFICATION = 2
        const val STATUS_OVERDUE = 3
        const val STATUS_ALL = 4
    }
}
