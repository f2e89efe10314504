/*
 * Shows quality inspections in four tabs (reexamined, rectification, overdue, all) that all draw
 * on one list loaded page by page from NetworkData. getData fetches a page and appends it to
 * inspectionList, or replaces the list on refresh. updateDate then sorts every entry into the
 * three filtered lists and asks each tab fragment to redraw. The tab fragments read their lists
 * and ask for a refresh or more data through the QualityListener set in initUI, so all data and
 * paging pass through this fragment. A QualityInspectionUpdateEvent on the bus forces a full
 * refresh, and the selected tab is saved in onStop and restored when the view is rebuilt.
 */
package com.calranix.ui.quality

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Inspection
import com.calranix.data.InspectionListResponseData
import com.calranix.event.QualityInspectionUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.daily.FilterFragment
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ViewHelper
import com.calranix.view.SegmentControlView

import io.reactivex.android.schedulers.AndroidSchedulers

class QualityFragment: BaseFragment() {
    /**
     * Every inspection loaded so far, in server order. Its last entry's id is the paging cursor,
     * and the list itself backs the all tab.
     */
    private val inspectionList = ArrayList<Inspection>()
    /**
     * These three lists are derived by updateDate from inspectionList and are never filled
     * straight from the network.
     */
    private val reexaminedList = ArrayList<Inspection>()
    private val rectificationList = ArrayList<Inspection>()
    private val overdueList = ArrayList<Inspection>()

    private var reexaminedFragment:QualityInspectionListFragment? = null
    private var rectificationFragment:QualityInspectionListFragment? = null
    private var overdueFragment:QualityInspectionListFragment? = null
    private var allFragment:QualityInspectionListFragment? = null
    /**
     * Selected segment from 0 to 3, in the order initUI adds the tabs. It is saved in onStop so a
     * rebuilt view reopens the same tab.
     */
    private var index = 0
    init {
        layoutId = R.layout.fragment_inspection
        titleId = R.string.quality_inspection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate rather than per view, so updates still trigger a reload while the
        // view is gone. Results are observed on the main thread because the lists and tab
        // fragments are touched there.
        eventHandler2.add(
            EventBus.observe(QualityInspectionUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    CLog.d("eventHandler2 QualityInspectionUpdateEvent")
                    getData(true)
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips the fetch when the fragment comes back with data already loaded, so returning to
        // it keeps the loaded pages.
        if(inspectionList.isEmpty()){
            getData(true)
        }
        initUI()
        setToolBarGradient()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_filter ->{
                replaceFragment(FilterFragment())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun initUI(){
        // New tab fragments are created each time the view is built. The four addSegment calls
        // below fix the segment order that index refers to.
        reexaminedFragment = QualityInspectionListFragment.getInstance(STATUS_REEXAMINED)
        rectificationFragment = QualityInspectionListFragment.getInstance(STATUS_RECTIFICATION)
        overdueFragment = QualityInspectionListFragment.getInstance(STATUS_OVERDUE)
        allFragment = QualityInspectionListFragment.getInstance(STATUS_ALL)

        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(compactActivity as FragmentActivity,
            getString(R.string.status_reexamined), reexaminedFragment as Fragment, R.id.inspection_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(compactActivity as FragmentActivity,
            getString(R.string.status_rectification), rectificationFragment as Fragment, R.id.inspection_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(compactActivity as FragmentActivity,
            getString(R.string.status_overdue), overdueFragment as Fragment, R.id.inspection_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(compactActivity as FragmentActivity,
            getString(R.string.status_all), allFragment as Fragment, R.id.inspection_content_frame)

        // One listener is shared by all tabs. getQualityList returns this fragment's own list
        // fields, not copies, so a tab that reads after populateList sees the latest contents.
        // STATUS_ALL and any unknown status fall back to inspectionList.
        val qualityListener = object : QualityListener{
            override fun getQualityList(status:Int):ArrayList<Inspection>{
                return when(status){
                    STATUS_REEXAMINED -> reexaminedList
                    STATUS_RECTIFICATION -> rectificationList
                    STATUS_OVERDUE -> overdueList
                    else -> inspectionList
                }
            }
            override fun loadMore(){
                CLog.d("Safety Inspection loadMore")
                getData()
            }
            override fun refresh(){
                CLog.d("Safety Inspection refresh")
                getData(true)
            }
        }

        reexaminedFragment?.listener = qualityListener
        rectificationFragment?.listener = qualityListener
        overdueFragment?.listener = qualityListener
        allFragment?.listener = qualityListener

        // Restores the saved tab. For example, index 2 puts the overdue fragment in the frame, and
        // setIndex(2) below selects the matching segment.
        when(index){
            1 -> FragmentHelper.replaceFragment(compactActivity as FragmentActivity,
                R.id.inspection_content_frame, rectificationFragment as Fragment, false, false)
            2 -> FragmentHelper.replaceFragment(compactActivity as FragmentActivity,
                R.id.inspection_content_frame, overdueFragment as Fragment, false, false)
            3 -> FragmentHelper.replaceFragment(compactActivity as FragmentActivity,
                R.id.inspection_content_frame, allFragment as Fragment, false, false)
            0 -> {
                FragmentHelper.replaceFragment(compactActivity as FragmentActivity,
                    R.id.inspection_content_frame, reexaminedFragment as Fragment, false, false)
            }
        }
        requireView().findViewById<SegmentControlView>(R.id.segment_control).setIndex(index)

        requireView().findViewById<Button>(R.id.btn_report).setOnClickListener {
            replaceFragment(QualityInspectionFragment())
        }
    }

    override fun onStop() {
        super.onStop()
        // Reads the selected segment while the view still exists, since the next onViewCreated
        // builds the segments again.
        index = requireView().findViewById<SegmentControlView>(R.id.segment_control).getIndex()
    }

    private fun getData(isRefresh: Boolean = false){
        // Paging cursor: on load-more with data present, the id of the last loaded inspection is
        // sent. A refresh, or an empty list, sends null to ask for the first page.
        val id = if(inspectionList.isNotEmpty() && !isRefresh) inspectionList[inspectionList.size - 1].id else null
        NetworkData.instance.getQualityInspectionList(id, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                // Stays false on a network failure, a non-success code or null data, so every tab
                // is told in those cases that more may still be loaded.
                var noMoreData = false
                if (result is Result.Success) {
                    CLog.d("getQualityInspectionList result --> ${result.value.obj()}")
                    val data = gson.fromJson(
                        result.value.obj().toString(),
                        InspectionListResponseData::class.java
                    )
                    // Only resultCode 1 counts as success. Any other code shows resultMsg as a
                    // toast when there is one and leaves all lists untouched.
                    if (data.resultCode == 1) {
                        if (data.data != null) {
                            // The list is cleared only after a successful reply, so a failed
                            // refresh keeps the old entries on screen.
                            if (isRefresh) inspectionList.clear()
                            inspectionList.addAll(data.data!!)
                            // only a full page of 100 entries means more may follow
                            if (data.data!!.size != NetworkData.LOAD_NUM)
                                noMoreData = true
                            updateDate()
                        }
                    } else if (!data.resultMsg.isNullOrEmpty()) {
                        ViewHelper.showToast(data.resultMsg!!)
                    }
                }
                // Every tab is told the request finished whatever the outcome. Refresh and
                // load-more are ended through different calls.
                if (isRefresh) {
                    reexaminedFragment?.refreshComplete()
                    rectificationFragment?.refreshComplete()
                    overdueFragment?.refreshComplete()
                    allFragment?.refreshComplete()
                }
                else {
                    reexaminedFragment?.loadMoreComplete(!noMoreData)
                    rectificationFragment?.loadMoreComplete(!noMoreData)
                    overdueFragment?.loadMoreComplete(!noMoreData)
                    allFragment?.loadMoreComplete(!noMoreData)
                }
            }
        })
    }

    /**
     * Rebuilds the three filtered lists from the full list each time, so repeated pages never add
     * an entry twice. Inspection status 2 goes to reexamined and status 1 goes to rectification.
     * If ComUtil.isOverDue is true for rectificateLastDate, either one goes to overdue instead.
     * Other statuses appear only in the all tab. Each entry's isOverDue flag is reset to match
     * where it was placed.
     */
    private fun updateDate(){
        reexaminedList.clear()
        rectificationList.clear()
        overdueList.clear()
        inspectionList.forEach {inspection ->
            when(inspection.status){
                2 ->{
                    if(ComUtil.isOverDue(inspection.rectificateLastDate)){
                        inspection.isOverDue = true
                        overdueList.add(inspection)
                    } else {
                        inspection.isOverDue = false
                        reexaminedList.add(inspection)
                    }
                }
                1 ->{
                    if(ComUtil.isOverDue(inspection.rectificateLastDate)){
                        inspection.isOverDue = true
                        overdueList.add(inspection)
                    } else {
                        inspection.isOverDue = false
                        rectificationList.add(inspection)
                    }
                }
                else ->{
                    inspection.isOverDue = false
                }
            }
        }
        // All four tabs redraw, including the all tab, whose list is inspectionList itself.
        reexaminedFragment?.populateList()
        rectificationFragment?.populateList()
        overdueFragment?.populateList()
        allFragment?.populateList()
    }

    companion object{
        /**
         * Tab identifiers passed to QualityInspectionListFragment.getInstance and matched in
         * getQualityList. They are not the inspection status values tested in updateDate.
         */
        const val STATUS_REEXAMINED = 1
        const val STATUS_RECTIFICATION = 2
        const val STATUS_OVERDUE = 3
        const val STATUS_ALL = 4
    }
}
