/*
 * Builds the project dashboard screen: a banner carousel, a paged grid of quick-entry shortcuts,
 * and cards for weather, warnings, labor, the latest notice, safety and quality inspections, and
 * schedule progress. Each data card has a get* method that submits a request to the networkIO
 * executor, parses the JSON reply into a response class with gson, caches the payload in a field
 * only when resultCode is 1, and then calls that card's populate* method. The data-driven
 * populate* methods read only those cached fields and return early when their views are absent, so
 * they work both right after view creation and from late network callbacks. getData calls all the
 * get* methods, and runs at view creation, on pull-to-refresh and on a ProjectChangeEvent. QR
 * scanning and the title tap go through PermissionsDispatcher, which asks for camera and
 * fine-location permission first.
 */
package com.calranix.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.AppExecutors
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Banner
import com.calranix.data.InspectionStatistic
import com.calranix.data.InspectionStatisticResponseData
import com.calranix.data.LaborStatistic
import com.calranix.data.LaborStatisticResponseData
import com.calranix.data.LaborStatisticSumResponseData
import com.calranix.data.Notice
import com.calranix.data.NoticeResponseData
import com.calranix.data.Project
import com.calranix.data.ProjectSchedule
import com.calranix.data.ProjectScheduleResponseData
import com.calranix.data.QuickEntry
import com.calranix.data.WarningStatisticData
import com.calranix.data.WarningStatisticResponseData
import com.calranix.data.WeatherRealTime
import com.calranix.data.WeatherRealTimeResponseData
import com.calranix.event.ProjectChangeEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.home.adapter.BannerAdapter
import com.calranix.ui.home.adapter.LaborStatisticAdapter
import com.calranix.ui.home.adapter.QuickEntryAdapter
import com.calranix.ui.home.viewmodel.HomeViewModel
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.CPermissionUtils
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.view.ArcSeekBar
import com.calranix.view.AutoScrollView
import com.calranix.view.PieChartView
import com.calranix.view.pagerlayoutmanager.PagerGridLayoutManager
import com.calranix.view.pagerlayoutmanager.PagerGridSnapHelper
import com.zbar.lib.CaptureActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class HomeFragment : BaseFragment() {
    /**
     * Latest notice, set from the first item of the notice response. It stays null until a
     * non-empty list arrives, and while it is null, tapping the notice card does nothing.
     */
    var mNotice: Notice? = null
    private var mSafety: InspectionStatistic? = null
    private var mQuality: InspectionStatistic? = null
    /**
     * Labor rows per job. A successful non-empty response replaces the whole list, while an empty
     * or failed one keeps the previous rows.
     */
    private var mLabor = ArrayList<LaborStatistic>()
    /**
     * Server total of labors. Zero means no total has been received, and populateLabor then falls
     * back to summing the rows.
     */
    private var mLaborSum: Int = 0
    private var mWarning: WarningStatisticData? = null
    private var realTimeWeather: WeatherRealTime? = null
    /**
     * Time in milliseconds of the last successful weather fetch. Zero forces populateWeather to
     * fetch again.
     */
    private var weatherUpdateTime: Long = 0
    private var mProjectSchedule:ProjectSchedule? = null
    private lateinit var viewModel: HomeViewModel
    /**
     * Created in onCreate rather than with the view, so it survives view recreation. populateLabor
     * reattaches it to each new RecyclerView.
     */
    private var laborStatisticAdapter:LaborStatisticAdapter? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.toolbar_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item!!.itemId) {
            R.id.action_scan -> {
                // Generated by PermissionsDispatcher. It runs scan() only once camera permission
                // is granted, and otherwise goes through the rationale or denial handlers below.
                scanWithPermissionCheck()
                return true
            }
            R.id.action_message -> {
                ActivityHelper.goMessage(activity!!)
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Receives the QR scan started in scan() with the matching request code 1003. Results with
     * other codes or with a non-OK result code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // A null Intent yields an empty string, which the isNullOrEmpty check below skips,
                // so nothing is opened.
                val content = if (data != null) data.getStringExtra(CaptureActivity.SCAN_RESULT) else ""
                CLog.d("scan result -->$content")
                // Whatever text the scanner returned is handed to ActivityHelper.openUrl as is.
                if (!content.isNullOrEmpty()) {
                    ActivityHelper.openUrl(activity!!, content)
                }
            }
        }
    }

    init {
        // BaseFragment takes the layout resource from layoutId, so it is set at construction,
        // before any view is created.
        layoutId = R.layout.fragment_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Observe projects, initialise project info
        val factory = InjectorUtils.provideHomeModelFactory()
        viewModel = ViewModelProvider(this, factory).get(HomeViewModel::class.java)
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and populateActionBar's requireView() has a view whenever this runs.
        viewModel.projects.observe(viewLifecycleOwner, Observer<List<Project>> {
            populateActionBar()
        })

        //actionbar title
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setTitle("")
        // Shows the stored project name at once. populateActionBar and onProjectChange refresh it
        // later.
        requireView().findViewById<TextView>(R.id.title).text = Preference.projectName

        requireView().findViewById<TextView>(R.id.title).setOnClickListener {
            CLog.d("title click")
            // Opens the GIS screen only after fine-location permission is granted, through the
            // generated wrapper.
            goGISWithPermissionCheck()
        }

        requireView().findViewById<View>(R.id.dailyReport).setOnClickListener {
            ActivityHelper.goDailyReport(activity!!, "INTENT_ACTION_REPORT")
        }

        // The fields outlive the view, so on view recreation these calls redraw values already
        // fetched. On first creation most of them return early on null data, populateWarning draws
        // zeros, and populateWeather starts a weather fetch because no reading exists yet.
        initQuickEntry()
        populateBanner()
        populateWeather()
        populateWarning()
        populateLabor()
        populateNotice()
        populateSafety()
        populateQuality()
        populateProjectProgress()

        // Starts a fresh fetch for every card. Each reply calls its populate* method again.
        getData()

        //Pull to refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout).let { pullToRefreshLayout ->
            pullToRefreshLayout.setOnRefreshListener {
                getData()
                // The spinner is cleared straight away. It does not wait for the requests started
                // by getData to finish.
                pullToRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription is kept in eventHandler2, and each ProjectChangeEvent is delivered on
        // the main thread before onProjectChange touches views.
        eventHandler2.add(EventBus.observe(ProjectChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CLog.d("eventHandler2 ProjectChangeEvent")
                onProjectChange()
            })

        laborStatisticAdapter = LaborStatisticAdapter(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the title each time the screen returns, in case the project changed while it
        // was hidden.
        populateActionBar()
    }

    private fun getData() {
        // A negative project ID makes getData skip every request, so the cards keep whatever they
        // last showed.
        if (Preference.projectID < 0) return
        // The requests are independent and run on the executor. Their replies may arrive in any
        // order, and each one redraws only its own card.
        getNotice()
        getInspectStatistics()
        getLaborStatistics()
        getProject()
        getWarningStatistics()
        getRealTimeWeather()
    }

    private fun onProjectChange() {
        // The title is only updated when a view exists, because the event can arrive while the
        // fragment has no view.
        if (view?.findViewById<TextView>(R.id.title) != null) {
            requireView().findViewById<TextView>(R.id.title).text = Preference.projectName
        }
        // Zeroing the timestamp makes the two-hour check in populateWeather treat the previous
        // project's reading as stale until a new one arrives.
        weatherUpdateTime=0
        getData()
    }

    private fun getNotice() {
        // The request is submitted from the networkIO executor, and the listener then parses the
        // reply and updates the cache and the card.
        AppExecutors.getInstance().networkIO().execute {
            NetworkData.instance.getNotice(null, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getNotice result --> " + result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            NoticeResponseData::class.java
                        )

                        // Only a resultCode of 1 is used, and any other code leaves the cached
                        // notice unchanged.
                        if (response.resultCode == 1 && response != null) {
                            if (response.data != null && response.data!!.isNotEmpty()) {
                                // Only the first notice in the list is kept for the card.
                                mNotice = response.data!![0]
                                populateNotice()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun getInspectStatistics() {
        AppExecutors.getInstance().networkIO().execute {
            // Safety and quality statistics are requested separately and share
            // InspectionStatisticResponseData, and each fills its own field and card.
            NetworkData.instance.getSaftyInspectStatistic(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getSaftyInspectStatistic result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            InspectionStatisticResponseData::class.java
                        )

                        if (response.resultCode == 1) {
                            if (response.data != null) {
                                // A missing data object keeps the previous safety values on
                                // screen.
                                mSafety = response.data!!
                                populateSafety()
                            }
                        }
                    }
                }
            })
        }

        AppExecutors.getInstance().networkIO().execute {
            NetworkData.instance.getQualityInspectStatistic(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getQualityInspectStatistic result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            InspectionStatisticResponseData::class.java
                        )

                        if (response.resultCode == 1) {
                            if (response.data != null) {
                                // Like the safety branch, this keeps the previous quality values
                                // when data is null.
                                mQuality = response.data!!
                                populateQuality()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun getLaborStatistics() {
        AppExecutors.getInstance().networkIO().execute {
            NetworkData.instance.getLaborStatistic(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getLaborStatistic result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            LaborStatisticResponseData::class.java
                        )

                        if (response.resultCode == 1 && response != null) {
                            if (response.data != null && response.data!!.isNotEmpty()) {
                                // This is the per-job list. The total below comes from a separate
                                // request, and whichever arrives second triggers the redraw that
                                // shows both.
                                mLabor = response.data!!
                                populateLabor()
                            }
                        }
                    }
                }
            })
        }

        AppExecutors.getInstance().networkIO().execute {
            NetworkData.instance.getLaborStatisticSum(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getLaborStatisticSum result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            LaborStatisticSumResponseData::class.java
                        )

                        if (response.resultCode == 1) {
                            if (response.data != null) {
                                // A totalLabors of 0 is stored but ignored by populateLabor, which
                                // then sums the rows instead.
                                mLaborSum = response.data!!.totalLabors
                                populateLabor()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun getProject() {
        AppExecutors.getInstance().networkIO().execute {
            // This is the one request here that passes the project ID explicitly.
            NetworkData.instance.getProjectSchedule(Preference.projectID, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getProject result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            ProjectScheduleResponseData::class.java
                        )

                        if (response.resultCode == 1) {
                            if (response.data != null) {
                                mProjectSchedule = response.data
                                populateProjectProgress()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun getRealTimeWeather() {
        // Without a city code no weather is requested, and the card keeps its previous text.
        if (Preference.projectCityCode.isNullOrEmpty()) return
        AppExecutors.getInstance().networkIO().execute {
            NetworkData.instance.getWeatherRealTime(Preference.projectCityCode!!, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)

                    if (result is Result.Success) {
                        CLog.d("getWeatherRealTime result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            WeatherRealTimeResponseData::class.java
                        )

                        if (response.resultCode == 1) {
                            if (response.data != null) {
                                // Only the first entry of lives is shown. An empty or null list
                                // leaves both the cached reading and its timestamp unchanged.
                                val weatherList = response.data!!.lives
                                if (weatherList != null && weatherList.isNotEmpty()) {
                                    realTimeWeather = weatherList[0]
                                    // Stamping the time before populateWeather is called keeps
                                    // that call from requesting the weather again.
                                    weatherUpdateTime=System.currentTimeMillis()
                                    populateWeather()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun getWarningStatistics() {
        AppExecutors.getInstance().networkIO().execute {
            NetworkData.instance.getWarningStatistic(object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getWarningStatistic result --> "+result.value.obj())
                        val response = gson.fromJson(
                            result.value.obj().toString(),
                            WarningStatisticResponseData::class.java
                        )

                        if (response.resultCode == 1) {
                            // Unlike the other handlers, data is not checked for null. A null
                            // payload clears mWarning, and the card then shows zero counts.
                            mWarning = response.data
                            populateWarning()
                        }
                    }
                }
            })
        }
    }

    private fun initQuickEntry() {
        // 2 rows, 5 columns, paging horizontally
        val layoutManager = PagerGridLayoutManager(
            2,
            5,
            1
        )
        requireView().findViewById<RecyclerView>(R.id.quickEntryRecyclerView).layoutManager = layoutManager

        // The snap helper makes flings stop on whole pages. With 2 by 5 cells, the 15 entries
        // below fill one page of 10 and a second page of 5.
        val gridSnapHelper = PagerGridSnapHelper()
        gridSnapHelper.attachToRecyclerView(requireView().findViewById(R.id.quickEntryRecyclerView))
        populateQuickEntry()
    }

    private fun populateActionBar() {
        // The title is left unchanged while projectID is 0. requireView() means this must only run
        // while a view exists.
        if (requireView().findViewById<TextView>(R.id.title) != null && Preference.projectID != 0) {
            requireView().findViewById<TextView>(R.id.title).text = Preference.projectName
        }
    }

    private fun populateBanner() {
        // The banners are fixed local drawables, and nothing is fetched for them.
        val banners = mutableListOf(Banner(R.drawable.banner), Banner(R.drawable.banner1), Banner(R.drawable.banner2))
        requireView().findViewById<AutoScrollView>(R.id.autoScrollView).setAdapter(BannerAdapter(context!!, banners))
        requireView().findViewById<AutoScrollView>(R.id.autoScrollView).adapter?.notifyDataSetChanged()
    }

    private fun populateQuickEntry() {
        // The third argument of each entry runs from 1 to 15 in display order, and this list sets
        // the order of the grid.
        val quickEntries = arrayListOf<QuickEntry>(
            QuickEntry(R.drawable.ic_quick_entry_daily, R.string.quick_entry_daily, 1),
            QuickEntry(R.drawable.ic_quick_entry_progress, R.string.quick_entry_progress, 2),
            QuickEntry(R.drawable.ic_quick_entry_warning, R.string.quick_entry_warning, 3),
            QuickEntry(R.drawable.ic_quick_entry_labor, R.string.quick_entry_labor, 4),
            QuickEntry(R.drawable.ic_quick_entry_environment, R.string.quick_entry_environment, 5),
            QuickEntry(R.drawable.ic_quick_entry_notice, R.string.quick_entry_notice, 6),
            QuickEntry(R.drawable.ic_quick_entry_safety, R.string.quick_entry_safety, 7),
            QuickEntry(R.drawable.ic_quick_entry_quality, R.string.quick_entry_quality, 8),
            QuickEntry(R.drawable.ic_quick_entry_health, R.string.quick_entry_health, 9),
            QuickEntry(R.drawable.ic_quick_entry_study, R.string.quick_entry_study, 10),
            QuickEntry(R.drawable.ic_quick_entry_roster, R.string.quick_entry_roster, 11),
            QuickEntry(R.drawable.ic_quick_entry_education, R.string.quick_entry_education, 12),
            QuickEntry(R.drawable.ic_quick_entry_web, R.string.quick_entry_web, 13),
            QuickEntry(R.drawable.ic_quick_entry_stop, R.string.quick_entry_stop, 14),
            QuickEntry(R.drawable.ic_quick_entry_credit, R.string.quick_entry_credit, 15)
        )
        val adapter = QuickEntryAdapter(requireContext())
        adapter.quickEntries = quickEntries
        requireView().findViewById<RecyclerView>(R.id.quickEntryRecyclerView).adapter = adapter
    }

    fun populateWeather() {
        // Weather is requested again when no reading exists or the last one is older than 2 × 60 ×
        // 60 × 1000 = 7,200,000 ms (two hours). A stale reading is still drawn below while the new
        // request runs.
        if(realTimeWeather == null || System.currentTimeMillis() - weatherUpdateTime > 2 * 60 * 60 * 1000) {
            getRealTimeWeather()
        }

        // When weather is requested the first time, nothing is drawn yet. The successful reply
        // calls this method again with data.
        if (realTimeWeather == null) return
        if (view?.findViewById<TextView>(R.id.text_weather) == null) return

        // Weather, wind direction, wind power and temperature fill the real_time_weather format
        // string in that order.
        requireView().findViewById<TextView>(R.id.text_weather).text = String.format(
            getString(R.string.real_time_weather),
            realTimeWeather?.weather, realTimeWeather?.winddirection, realTimeWeather?.windpower, realTimeWeather?.temperature
        )
    }

    fun populateNotice() {
        if (view?.findViewById<TextView>(R.id.announce_time) == null) return
        // The click listeners are set before the mNotice check, so the "more" link works even
        // before any notice has loaded.
        requireView().findViewById<RelativeLayout>(R.id.layout_notice_more).setOnClickListener {
            ActivityHelper.goNotice(requireContext(), "INTENT_ACTION_VIEW")
        }

        // mNotice is read when the card is tapped, not when the listener is set, so it opens
        // whatever notice is cached at that moment.
        requireView().findViewById<CardView>(R.id.layout_notice_new).setOnClickListener {
            if (mNotice != null) {
                ActivityHelper.goNoticeDetail(requireContext(), mNotice!!)
            }
        }

        // The text fields keep their layout defaults until a notice arrives.
        if (mNotice == null) return
        requireView().findViewById<TextView>(R.id.announce_time).text =
            ComUtil.convertLongToTime(mNotice!!.createTime, "yyyy-MM-dd")
        requireView().findViewById<TextView>(R.id.announce_publisher).text = getString(R.string.announcement_publisher, mNotice!!.createUserName)
        requireView().findViewById<TextView>(R.id.announce_content).text = mNotice!!.content
    }

    fun populateProjectProgress(){
        if (mProjectSchedule == null || view?.findViewById<ArcSeekBar>(R.id.progress_done) == null) return
        // The completed share is converted with toInt, and the same value drives both the arc and
        // the percent label.
        val completeProcess = mProjectSchedule!!.completeProcess.toInt()
        requireView().findViewById<ArcSeekBar>(R.id.progress_done).setProgress(completeProcess)
        requireView().findViewById<TextView>(R.id.text_progress).text = "${completeProcess}%"
        // The label takes its color from the arc after setProgress has been called on it.
        requireView().findViewById<TextView>(R.id.text_progress).setTextColor(requireView().findViewById<ArcSeekBar>(R.id.progress_done).color)
        // The color set depends on the sign of lastDays. Any value above 0 uses the progress
        // colors, and 0 or less uses the day colors.
        if (mProjectSchedule!!.lastDays > 0){
            requireView().findViewById<ArcSeekBar>(R.id.progress_days).arcColors = resources.getIntArray(R.array.arc_colors_program_progress)
        } else {
            requireView().findViewById<ArcSeekBar>(R.id.progress_days).arcColors = resources.getIntArray(R.array.arc_colors_program_day)
        }
        // Percent of the project duration already used: duration 200 with lastDays 50 gives (200 -
        // 50) * 100 / 200 = 75. Integer division truncates, and a duration of 0 shows 0.
        requireView().findViewById<ArcSeekBar>(R.id.progress_days).setProgress(
            if (mProjectSchedule!!.duration == 0) 0
            else ((mProjectSchedule!!.duration-mProjectSchedule!!.lastDays)*100) / mProjectSchedule!!.duration)

        // lastDays is shown as the raw number, so a negative value shows with its minus sign.
        requireView().findViewById<TextView>(R.id.text_days_delay).text = mProjectSchedule!!.lastDays.toString()
        requireView().findViewById<TextView>(R.id.text_days_delay).setTextColor(requireView().findViewById<ArcSeekBar>(R.id.progress_days).color)
    }

    fun populateWarning() {
        if (view?.findViewById<PieChartView>(R.id.warning_pie) == null) return

        // The counts start at zero, so a missing mWarning or staData2 still renders the three text
        // lines as 0.
        var total = 0
        var processed = 0
        var unprocessed = 0

        if (mWarning != null) {
            if(mWarning!!.staData2 != null && mWarning!!.staData2!!.isNotEmpty()){
                // Total sums every status entry, while processed takes the num of a status-1
                // entry. If several entries have status 1, the last one wins. For example, entries
                // (status 1, num 4) and (status 0, num 6) give total 10, processed 4 and
                // unprocessed 6.
                for (status in mWarning!!.staData2!!) {
                    if (status.status == 1) {
                        processed = status.num
                    }
                    total += status.num
                }
                unprocessed = total - processed
            }

            if (mWarning!!.staData1 != null && mWarning!!.staData1!!.isNotEmpty()) {
                // The pie is only replaced when staData1 has entries. An empty or null staData1
                // leaves the previous pie unchanged.
                val data = ArrayList<PieChartView.PieceDataHolder>()
                val colorArr: IntArray = resources.getIntArray(R.array.chart_color)
                // Colors cycle through chart_color by index. With five colors, the sixth slice
                // reuses the first color.
                mWarning!!.staData1!!.forEachIndexed { index, statistic ->
                    data.add(PieChartView.PieceDataHolder(statistic.num.toFloat(), colorArr[index % colorArr.size],statistic.alarmTypeName!!))
                }
                requireView().findViewById<PieChartView>(R.id.warning_pie).setData(data)
            }
        }

        // The formatted strings are parsed with Html.fromHtml, so markup in the string resources
        // renders as styled text around the numbers.
        requireView().findViewById<TextView>(R.id.warning_total).text =
            Html.fromHtml(getString(R.string.warning_total_times, total))
        requireView().findViewById<TextView>(R.id.warning_processed).text =
            Html.fromHtml(getString(R.string.warning_processed_times, processed))
        requireView().findViewById<TextView>(R.id.warning_unprocessed).text =
            Html.fromHtml(getString(R.string.warning_unprocessed_times, unprocessed))
    }

    fun populateSafety() {
        // The pie is always reset here. A null troubleTypeSta produces an empty data list rather
        // than skipping the update.
        if (mSafety == null || view?.findViewById<PieChartView>(R.id.safe_pie) == null) return
        val data = ArrayList<PieChartView.PieceDataHolder>()
        val colorArr: IntArray = resources.getIntArray(R.array.chart_color)
        mSafety!!.troubleTypeSta?.forEachIndexed { index, statistic ->
            data.add(PieChartView.PieceDataHolder(statistic.num!!.toFloat(), colorArr[index % colorArr.size],statistic.troubleTypeName!!))
        }
        requireView().findViewById<PieChartView>(R.id.safe_pie).setData(data)

        // Without finishData the pie is shown but the rectification numbers and bars are left as
        // they were.
        if (mSafety!!.finishData == null)return
        var finishRate = 0
        // A zero total leaves the rate at 0 instead of dividing by zero. For example, finishnum 3
        // of totalnum 8 gives 300 / 8 = 37 after integer division.
        if (mSafety!!.finishData!!.finishnum != 0 && mSafety!!.finishData!!.totalnum != 0){
            finishRate = mSafety!!.finishData!!.finishnum * 100 / mSafety!!.finishData!!.totalnum
        }
        requireView().findViewById<TextView>(R.id.safe_rectified_rate).text = "${finishRate}%"
        requireView().findViewById<TextView>(R.id.safe_rectified_value).text = mSafety!!.finishData!!.finishnum.toString()
        requireView().findViewById<TextView>(R.id.safe_to_be_rectified_value).text = (mSafety!!.finishData!!.totalnum-mSafety!!.finishData!!.finishnum).toString()
        // The bars are scaled from fixed maxima of 180 dp for rectified and 160 dp for pending. At
        // a rate of 37, the first bar is 37% of 180 dp and the second is 63% of 160 dp, each in
        // pixels.
        requireView().findViewById<TextView>(R.id.safe_rectified_progress).layoutParams.width = ComUtil.dpToPx(180f) * finishRate / 100
        requireView().findViewById<TextView>(R.id.safe_to_be_rectified_progress).layoutParams.width = ComUtil.dpToPx(160f) * (100-finishRate) / 100
    }

    fun populateQuality() {
        // This mirrors populateSafety with the quality views and the same rate and bar-width
        // arithmetic.
        if (mQuality == null || view?.findViewById<PieChartView>(R.id.quality_pie) == null) return
        val data = ArrayList<PieChartView.PieceDataHolder>()
        val colorArr: IntArray = resources.getIntArray(R.array.chart_color)
        mQuality!!.troubleTypeSta?.forEachIndexed { index, statistic ->
            data.add(PieChartView.PieceDataHolder(statistic.num!!.toFloat(), colorArr[index % colorArr.size],statistic.troubleTypeName!!))
        }
        requireView().findViewById<PieChartView>(R.id.quality_pie).setData(data)

        // Without finishData the pie is shown but the rectification numbers and bars are left as
        // they were.
        if (mQuality!!.finishData == null)return
        var finishRate = 0
        if (mQuality!!.finishData!!.finishnum != 0 && mQuality!!.finishData!!.totalnum != 0){
            finishRate = mQuality!!.finishData!!.finishnum * 100 / mQuality!!.finishData!!.totalnum
        }
        requireView().findViewById<TextView>(R.id.quality_rectified_rate).text = "${finishRate}%"
        requireView().findViewById<TextView>(R.id.quality_rectified_value).text = mQuality!!.finishData!!.finishnum.toString()
        requireView().findViewById<TextView>(R.id.quality_to_be_rectified_value).text = (mQuality!!.finishData!!.totalnum-mQuality!!.finishData!!.finishnum).toString()
        requireView().findViewById<TextView>(R.id.quality_rectified_progress).layoutParams.width = ComUtil.dpToPx(180f) * finishRate / 100
        requireView().findViewById<TextView>(R.id.quality_to_be_rectified_progress).layoutParams.width = ComUtil.dpToPx(160f) * (100-finishRate) / 100
    }

    fun populateLabor() {
        // An empty list returns before the pie and total are touched, so a total that arrives
        // alone is not shown until some rows exist.
        if (mLabor.isNullOrEmpty() || view?.findViewById<RecyclerView>(R.id.labor_recycle_view) == null) return
        requireView().findViewById<RecyclerView>(R.id.labor_recycle_view).layoutManager = LinearLayoutManager(requireContext())
        // The layout manager and adapter are reassigned on every call. This reattaches the
        // retained adapter after the view is recreated.
        requireView().findViewById<RecyclerView>(R.id.labor_recycle_view).adapter = laborStatisticAdapter
        laborStatisticAdapter?.statisticList = mLabor
        laborStatisticAdapter?.notifyDataSetChanged()

        val data = ArrayList<PieChartView.PieceDataHolder>()
        val colorArr: IntArray = resources.getIntArray(R.array.chart_color)
        var sum = 0
        // The slices use the same index-cycled colors as the other pies, and the loop also adds up
        // the per-job counts.
        mLabor.forEachIndexed { index, statistic ->
            data.add(PieChartView.PieceDataHolder(statistic.num.toFloat(), colorArr[index % colorArr.size],statistic.jobName!!))
            sum += statistic.num
        }
        // A positive server total overrides the row sum. For example, rows of 12 and 8 give 20,
        // but a total of 25 shows 25.
        if (mLaborSum > 0) sum = mLaborSum

        requireView().findViewById<PieChartView>(R.id.labor_pie).setData(data)
        requireView().findViewById<TextView>(R.id.text_labor_total).text = sum.toString() + getString(R.string.staff_unit)
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun scan() {
        // Request code 1003 must match the check in onActivityResult, or the scan result is
        // dropped.
        startActivityForResult(CaptureActivity.newIntent(activity!!), 1003)
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showRationaleForScan(request: PermissionRequest) {
        CLog.d("scan OnShowRationale")
        // The rationale is not shown to the user. The request proceeds at once to the system
        // permission dialog.
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onScanDenied() {
        CLog.d("scan OnPermissionDenied")
        // Denial and never-ask-again both go to the same CPermissionUtils handler, for camera here
        // and for location below.
        CPermissionUtils.onNeverAskAgain(activity!!)
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onScanNeverAskAgain() {
        CLog.d("scan OnNeverAskAgain")
        CPermissionUtils.onNeverAskAgain(activity!!)
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun goGIS() {
        // This runs only after PermissionsDispatcher has confirmed fine-location permission.
        ActivityHelper.goProgramGIS(activity!!)
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    fun showRationaleForGIS(request: PermissionRequest) {
        CLog.d("GIS OnShowRationale")
        // As with scanning, the rationale step proceeds at once with no message to the user.
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    fun onGISDenied() {
        CLog.d("GIS OnPermissionDenied")
        CPermissionUtils.onNeverAskAgain(activity!!)
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    fun onGISNeverAskAgain() {
        CLog.d("GIS OnNeverAskAgain")
        CPermissionUtils.onNeverAskAgain(activity!!)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwards the result to the PermissionsDispatcher-generated extension, which resumes
        // scan() or goGIS() or calls the denial handlers. Without it, a granted permission would
        // never run the action.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
