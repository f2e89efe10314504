/*
 * Shows a labor dashboard with four parts: a real-time headcount pie chart and grid, a list per
 * unit, a list per province with the largest province count, and a bar chart of counts over a date
 * range. onViewCreated sets the range to the past week if none is set and calls getRealTimeData to
 * start the requests. It then draws whatever results are already cached, so a recreated view shows
 * earlier data before any reply arrives. Each reply is parsed with gson, stored in one of the
 * m-prefixed fields and passed to the matching populate method, which returns early once the view
 * is gone. A range picked in LaborDateRangeSelectFragment comes back through EventBus and
 * refetches only the dated statistics.
 */
package com.calranix.ui.labor

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.LaborProvinceStatistic
import com.calranix.data.LaborProvinceStatisticResponseData
import com.calranix.data.LaborStatistic
import com.calranix.data.LaborStatisticDate
import com.calranix.data.LaborStatisticDateResponseData
import com.calranix.data.LaborStatisticResponseData
import com.calranix.data.LaborStatisticSumResponseData
import com.calranix.data.LaborUnitStatistic
import com.calranix.data.LaborUnitStatisticResponseData
import com.calranix.event.DateRangeSelectEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.labor.adapter.LaborProvinceAdapter
import com.calranix.ui.labor.adapter.LaborRealTimeAdapter
import com.calranix.ui.labor.adapter.LaborUnitAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.view.PieChartView

class LaborBoardFragment: BaseFragment() {

    /**
     * These result lists are fields, so they outlive the view. getRealTimeData skips the request
     * for any list that is already filled. A reply that is empty or has a resultCode other than 1
     * leaves the list empty, so it is requested again the next time the view is created.
     */
    private  var mLabor: ArrayList<LaborStatistic> = ArrayList<LaborStatistic>()
    private  var mLaborUnit: ArrayList<LaborUnitStatistic> = ArrayList<LaborUnitStatistic>()
    private  var mLaborDate: ArrayList<LaborStatisticDate> = ArrayList<LaborStatisticDate>()
    private  var mLaborProvince: ArrayList<LaborProvinceStatistic> = ArrayList<LaborProvinceStatistic>()
    /**
     * Holds the server-reported headcount. A value of 0 means it has not been loaded, and it is
     * only requested again while it stays 0. In populateLabor it replaces the summed total only
     * when it is positive.
     */
    private var mLaborSum: Int = 0
    var adapter: LaborRealTimeAdapter? = null
    /**
     * Empty strings mean no range has been chosen. onViewCreated fills both only when both are
     * empty, so a range set by DateRangeSelectEvent is kept when the view is created again.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    private var unitAdapter: LaborUnitAdapter? = null
    private var provinceAdapter: LaborProvinceAdapter? = null

    init {
        layoutId = R.layout.fragment_labor_board
        titleId = R.string.quick_entry_labor
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()

        // Both dates are checked together, so a range delivered by the picker before the view
        // returns is not overwritten by the one-week default.
        if (endDate.isEmpty() && startDate.isEmpty()) {
            endDate = ComUtil.today
            startDate = ComUtil.oneWeekBefore
        }

        // The requests run in the background, while the four populate calls below run at once with
        // cached data. Replies that arrive later call the same populate methods again, which
        // redraws those sections.
        getRealTimeData()
        populateLabor()
        populateLaborUnit()
        populateLaborProvince()
        populateLaborDate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate rather than onViewCreated so the range selected on the picker
        // screen is received while this fragment's view is gone. It is handled as the picker posts
        // it on the main thread, before the picker leaves, so the view created again asks for the
        // new range only and an older range's reply can't redraw the chart after it.
        eventHandler2.add(
            EventBus.observe(DateRangeSelectEvent::class.java)
                .subscribe { event ->
                    startDate = event.startDay
                    endDate = event.endDay
                    // Sets both dates before the request because getAttendanceStatistics reads the
                    // fields when it is called.
                    getAttendanceStatistics()
                }
        )
    }

    /**
     * Each of the four requests is sent only while its cache is empty or zero. The dated
     * statistics are always refetched, since the range may have changed. Failures are ignored, so
     * the cached values stay as they were.
     */
    private fun getRealTimeData() {
        if (mLabor.isEmpty()) {
            NetworkData.instance.getLaborRealTime(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    when (result) {
                        is Result.Success -> {
                            CLog.d("getLaborRealTime result --> ${result.value.obj()}")
                            val data = gson.fromJson(result.value.obj().toString(), LaborStatisticResponseData::class.java)
                            // A reply is stored only when resultCode is 1 and the list has at
                            // least one row. An empty success therefore never clears rows that
                            // were loaded earlier.
                            if (data.resultCode == 1 && data != null && data!!.data != null && data!!.data!!.isNotEmpty()) {
                                mLabor = data!!.data!!
                                populateLabor()
                            }
                        }
                        is Result.Failure -> {
                        }
                    }
                }

            })
        }

        // Both this reply and the job list reply call populateLabor. The sum only reaches the
        // total text once mLabor also has rows, because populateLabor skips that text when the
        // list is empty.
        if (mLaborSum == 0) {
            NetworkData.instance.getLaborRealTimeSum(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    when (result) {
                        is Result.Success -> {
                            CLog.d("getLaborRealTimeSum result --> ${result.value.obj()}")
                            val data = gson.fromJson(result.value.obj().toString(), LaborStatisticSumResponseData::class.java)
                            if (data.resultCode == 1 && data != null && data!!.data != null) {
                                mLaborSum = data!!.data!!.totalLabors
                                populateLabor()
                            }
                        }
                        is Result.Failure -> {
                        }
                    }
                }

            })
        }

        // Like the job list, the unit list is replaced as a whole on success and redrawn with a
        // new adapter.
        if (mLaborUnit.isEmpty()) {
            NetworkData.instance.getLaborUnitStatistic(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    when (result) {
                        is Result.Success -> {
                            CLog.d("getLaborUnitStatistic result --> ${result.value.obj()}")
                            val data = gson.fromJson(result.value.obj().toString(), LaborUnitStatisticResponseData::class.java)
                            if (data.resultCode == 1 && data != null && data!!.data != null && data!!.data!!.isNotEmpty()) {
                                mLaborUnit = data!!.data!!
                                populateLaborUnit()
                            }
                        }
                        is Result.Failure -> {
                        }
                    }
                }

            })
        }

        if (mLaborProvince.isEmpty()) {
            NetworkData.instance.getLaborProvinceStatistic(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    when (result) {
                        is Result.Success -> {
                            CLog.d("getLaborProvinceStatistic result --> ${result.value.obj()}")
                            val data = gson.fromJson(result.value.obj().toString(), LaborProvinceStatisticResponseData::class.java)
                            if (data.resultCode == 1 && data != null && data!!.data != null && data!!.data!!.isNotEmpty()) {
                                mLaborProvince = data!!.data!!
                                populateLaborProvince()
                            }
                        }
                        is Result.Failure -> {
                        }
                    }
                }

            })
        }

        // Runs on every call, without a cache check, so each new view asks for the current range
        // again.
        getAttendanceStatistics()
    }

    /**
     * Writes "0" plus the unit string to the total first, and rewrites it only when mLabor has
     * rows. With no rows the text reads 0 even if mLaborSum is already known. Example: job counts
     * 3 and 5 with mLaborSum 0 show 8, and the same counts with mLaborSum 10 show 10.
     */
    private fun populateLabor() {
        if (view == null) return
        var total: Int = 0
        if (requireView().findViewById<TextView>(R.id.text_labor_total) != null) {
            requireView().findViewById<TextView>(R.id.text_labor_total).text = total.toString() + getString(R.string.staff_unit)
        }
        if (!mLabor.isEmpty() && requireView().findViewById<RecyclerView>(R.id.labor_recycle_view) != null) {
            // A new layout manager and adapter are created on every call rather than updating the
            // existing ones. This is why the adapter field always points at the list shown most
            // recently.
            requireView().findViewById<RecyclerView>(R.id.labor_recycle_view).layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = LaborRealTimeAdapter(requireContext())
            requireView().findViewById<RecyclerView>(R.id.labor_recycle_view).adapter = adapter
            adapter?.statisticList = mLabor
            adapter?.notifyDataSetChanged()

            val dataList = ArrayList<PieChartView.PieceDataHolder>()
            val colors = resources.getIntArray(R.array.chart_color)
            // The index wraps around the chart_color array. With four colors, the fifth job reuses
            // the first color.
            var index = 0
            mLabor.forEach {
                // jobName is force-unwrapped, so a row without a job name throws here.
                dataList.add(PieChartView.PieceDataHolder(it.num.toFloat(), colors[index % colors.size], it.jobName!!))
                total += it.num
                index++
            }
            if (mLaborSum > 0) {
                total = mLaborSum
            }
            requireView().findViewById<TextView>(R.id.text_labor_total).text = total.toString() + getString(R.string.staff_unit)
            requireView().findViewById<PieChartView>(R.id.labor_pie).setData(dataList)
        }

    }

    /**
     * Does nothing until the unit list has rows. After that, every reply rebuilds the list with a
     * fresh adapter.
     */
    private fun populateLaborUnit() {
        if (view == null) return
        // unit
        if (!mLaborUnit.isEmpty() && requireView().findViewById<RecyclerView>(R.id.company_recycle_view) != null) {
            requireView().findViewById<RecyclerView>(R.id.company_recycle_view).layoutManager = LinearLayoutManager(requireContext())
            unitAdapter = LaborUnitAdapter(requireContext())
            requireView().findViewById<RecyclerView>(R.id.company_recycle_view).adapter = unitAdapter
            unitAdapter?.statisticList = mLaborUnit
            unitAdapter?.notifyDataSetChanged()
        }
    }

    private fun populateLaborProvince() {
        if (view == null) return
        if (!mLaborProvince.isEmpty() && requireView().findViewById<RecyclerView>(R.id.province_recycle_view) != null) {
            requireView().findViewById<RecyclerView>(R.id.province_recycle_view).layoutManager = LinearLayoutManager(requireContext())
            provinceAdapter = LaborProvinceAdapter(requireContext())
            requireView().findViewById<RecyclerView>(R.id.province_recycle_view).adapter = provinceAdapter

            // The maximum starts at 1, so the adapter receives at least 1 even when every count is
            // 0. Example: province counts 4, 9 and 2 give maxNum 9.
            var i: Int = 1
            mLaborProvince.forEach {
                if (i < it.num) {
                    i = it.num
                }
            }
            provinceAdapter?.statisticList = mLaborProvince
            provinceAdapter?.maxNum = i
            provinceAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Always fetches the range held in startDate and endDate when it is called. It is called from
     * getRealTimeData and from the DateRangeSelectEvent subscriber.
     */
    private fun getAttendanceStatistics() {
        NetworkData.instance.getLaborStatisticTimeRange(startDate, endDate, object: ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                when (result) {
                    is Result.Success -> {
                        CLog.d("getLaborStatisticTimerange result --> ${result.value.obj()}")
                        val data = gson.fromJson(result.value.obj().toString(), LaborStatisticDateResponseData::class.java)
                        // Unlike the other replies, this one accepts an empty list, which leaves
                        // the chart with no bars for that range.
                        if (data.resultCode == 1 && data != null && data!!.data != null) {
                            mLaborDate = data!!.data!!
                            populateLaborDate()
                        }
                    }
                    is Result.Failure -> {
                    }
                }
            }

        })
    }

    /**
     * Redraws the range label, rebinds its click listener and reapplies the chart settings on
     * every call. It does this even when mLaborDate is empty, so the label always shows the
     * current range.
     */
    private fun populateLaborDate() {
        if (view == null) return

        if (requireView().findViewById<BarChart>(R.id.bar_chart) == null) {
            return
        }

        requireView().findViewById<TextView>(R.id.text_range).text = startDate + " - " + endDate
        requireView().findViewById<TextView>(R.id.text_range).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The chosen range comes back through the EventBus subscription made in onCreate,
                // not through a return value.
                replaceFragment(LaborDateRangeSelectFragment())
            }
        })

        // chart
        requireView().findViewById<BarChart>(R.id.bar_chart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.bar_chart).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.bar_chart).setDrawBarShadow(false)
        requireView().findViewById<BarChart>(R.id.bar_chart).setPinchZoom(false)
        requireView().findViewById<BarChart>(R.id.bar_chart).setDrawValueAboveBar(true)
        val xAxis = requireView().findViewById<BarChart>(R.id.bar_chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.bar_chart).axisLeft.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.bar_chart).axisRight.isEnabled = false
        val values: ArrayList<BarEntry> = ArrayList<BarEntry>()
        // Bars are placed by position, not by date. Three rows become x values 0, 1 and 2, with
        // each row's num as the height.
        var index = 0
        mLaborDate.forEach {
            values.add(BarEntry(index.toFloat(), it.num.toFloat()))
            index++
        }

        // When the chart already holds a data set, its entries are swapped in place. This keeps
        // the colors set earlier, and the chart is then told its data changed before it is
        // invalidated.
        if (requireView().findViewById<BarChart>(R.id.bar_chart).data != null && requireView().findViewById<BarChart>(R.id.bar_chart).data.dataSetCount > 0) {
            val set1 = requireView().findViewById<BarChart>(R.id.bar_chart).data.getDataSetByIndex(0) as BarDataSet
            set1.setValues(values)
            requireView().findViewById<BarChart>(R.id.bar_chart).data.notifyDataChanged()
            requireView().findViewById<BarChart>(R.id.bar_chart).notifyDataSetChanged()
            requireView().findViewById<BarChart>(R.id.bar_chart).invalidate()

        } else {
            // Built only the first time the chart has no data. It has an empty label, and its
            // colors come from the library's VORDIPLOM palette.
            val set1 = BarDataSet(values, "")
            set1.setColors(*ColorTemplate.VORDIPLOM_COLORS)
            set1.setDrawValues(true)
            val barDataSets = ArrayList<IBarDataSet>()
            barDataSets.add(set1)
            val barChartData = BarData(barDataSets)
            requireView().findViewById<BarChart>(R.id.bar_chart).setData(barChartData)
            requireView().findViewById<BarChart>(R.id.bar_chart).setFitBars(true) // make the x-axis fit exactly all bars
            requireView().findViewById<BarChart>(R.id.bar_chart).invalidate()
        }

    }

}
