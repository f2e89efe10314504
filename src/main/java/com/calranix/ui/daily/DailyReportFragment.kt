/*
 * Builds and submits a daily report form, either new (id 0) or editing an existing report loaded
 * from the server. `onViewCreated` reads the id, gets the view model, and observes two of its
 * values. The work-type dictionary fills the worker grid, and the project triggers a weather
 * forecast for new reports only. `weatherCast` is the shared weather state: it is set by the
 * forecast, by a loaded report or by a `WeatherEditEvent`, and `updateWeather` draws it into the
 * eight day/night fields. Saving first validates the form, then uploads attachments, then posts a
 * `DailyReport` and goes back when the server returns resultCode 1.
 */
package com.calranix.ui.daily

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelview.entity.DateEntity
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.data.Attach
import com.calranix.data.Attachment
import com.calranix.data.DailyReport
import com.calranix.data.DailyReportDetailResponseData
import com.calranix.data.DailyWeather
import com.calranix.data.DailyWorker
import com.calranix.data.Dict
import com.calranix.data.Project
import com.calranix.data.ResponseData
import com.calranix.data.WeatherCast
import com.calranix.data.WeatherForecastResponseData
import com.calranix.event.WeatherEditEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.daily.adapter.WorkerAdapter
import com.calranix.ui.daily.viewmodel.DailyReportModelFactory
import com.calranix.ui.daily.viewmodel.DailyReportViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class DailyReportFragment : ReportBaseFragment() {

    companion object {

        /**
         * Stores the id in the arguments under "id"; passing 0 opens an empty form for a new
         * report, and any other value opens that report for editing.
         */
        @Synchronized
        fun getInstance(id: Int): DailyReportFragment {
            val mInstance = DailyReportFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            mInstance.arguments = bundle
            return mInstance
        }

    }

    /**
     * Assigned in onViewCreated before any observer or updateReport uses it; touching it earlier
     * throws.
     */
    private lateinit var viewModel: DailyReportViewModel
    /**
     * Day and night weather held for the form; null until a forecast, an edit event or a loaded
     * report sets it, and passed to the weather screen as it stands.
     */
    private var weatherCast: WeatherCast? = null
    /**
     * Stays 0 when the fragment has no arguments, which makes the form a new report.
     */
    private var reportId: Int = 0
    private var isEdit: Boolean = false
    /**
     * The report loaded for editing; null for a new report or until the detail request succeeds.
     * populateWorker reads its saved worker counts from here.
     */
    private var dailyReport: DailyReport? = null

    /**
     * Set at construction, so both resource ids are in place before any lifecycle callback runs.
     */
    init {
        layoutId = R.layout.fragment_daily_report
        titleId = R.string.daily_report_write
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            reportId = it.getInt("id")
        }

        // For example, getInstance(42) gives reportId 42 and isEdit true; getInstance(0) or
        // missing arguments give isEdit false.
        isEdit = (reportId != 0)

        val factory: DailyReportModelFactory = InjectorUtils.provideDailyReportModelFactory()
        // The provider is scoped to this fragment, so the same view model and its loaded values
        // survive a rebuilt view.
        viewModel = ViewModelProvider(this, factory).get(DailyReportViewModel::class.java)

        // Observed with the view's lifecycle, so the observer is removed with the view;
        // populateWorker ignores empty lists and a grid that already has workers.
        viewModel.workTypeDict.observe(viewLifecycleOwner, Observer { workers ->
            populateWorker(workers)
        })

        // A forecast is fetched only while no weather is held, and never for an edited report,
        // whose own weather is loaded. This keeps a forecast from overwriting weather the user
        // edited through WeatherEditEvent or weather already loaded.
        viewModel.project.observe(viewLifecycleOwner, Observer { project ->
            if (weatherCast == null && !isEdit) {
                getWeatherInfo(project)
            }
        })

        // Runs before getReportDetail so that the worker adapter and listeners exist when the
        // loaded report is written into the form.
        initUI()

        // The report being edited is loaded once; a rebuilt view keeps what the user changed.
        if (isEdit && dailyReport == null) {
            getReportDetail()
        }

        setToolBarGradient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscribed in onCreate so there is one subscription per fragment instance, not one per
        // view. Events are moved to the main thread because the handler writes to views.
        eventHandler2.add(EventBus.observe(WeatherEditEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: WeatherEditEvent ->
                    CLog.d("eventHandler2 WeatherEditEvent -> ${event.weatherCast}")
                    // Setting the cast here also stops later project emissions from fetching a
                    // forecast. If no view exists yet, updateWeather skips drawing and the cast is
                    // drawn when initUI runs.
                    weatherCast = event.weatherCast
                    updateWeather()
                })
    }

    private fun initUI() {

        requireView().findViewById<RecyclerView>(R.id.worker_recycle).apply {
            // Two-column grid. A fresh adapter is created on each view build, and populateWorker
            // fills its list when the dictionary is observed.
            layoutManager = GridLayoutManager(context!!, 2)
            adapter = WorkerAdapter(this@DailyReportFragment.context!!, true)
        }

        // The program name comes from the stored preference, not from the observed project.
        requireView().findViewById<TextView>(R.id.textProgram).text= Preference.projectName

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            report()
        }

        requireView().findViewById<TextView>(R.id.edit_weather).setOnClickListener {
            // Opens the weather screen with the current cast, which may still be null.
            ActivityHelper.goWeather(requireContext(), weatherCast)
        }

        // Fills in today only when the date field is empty, so a date already shown is kept.
        updateDate()

        requireView().findViewById<TextView>(R.id.textDate).setOnClickListener {
            showDatePicker()
        }

        // Redraws a cast held from before the view was rebuilt.
        updateWeather()

        requireView().findViewById<EditText>(R.id.edit_construction_record).apply {
            // Caps the text at 800 characters, so pasting 900 keeps the first 800; the counter
            // below shows "length/800", for example "12/800".
            filters = arrayOf(InputFilter.LengthFilter(800))
        }

        // Also fires for setText from updateReport, so a loaded report updates the counter.
        requireView().findViewById<EditText>(R.id.edit_construction_record).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                requireView().findViewById<TextView>(R.id.text_construction_record_count).text = "$length/800"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same 800-character cap and counter pattern as the construction record.
        requireView().findViewById<EditText>(R.id.edit_quality_safety_record).apply {
            filters = arrayOf(InputFilter.LengthFilter(800))
        }

        requireView().findViewById<EditText>(R.id.edit_quality_safety_record).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                requireView().findViewById<TextView>(R.id.text_quality_safety_record_count).text = "$length/800"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same 800-character cap and counter pattern as the construction record.
        requireView().findViewById<EditText>(R.id.edit_material_record).apply {
            filters = arrayOf(InputFilter.LengthFilter(800))
        }

        requireView().findViewById<EditText>(R.id.edit_material_record).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                requireView().findViewById<TextView>(R.id.text_material_record_count).text = "$length/800"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same 800-character cap and counter pattern as the construction record.
        requireView().findViewById<EditText>(R.id.edit_worker_usage_record).apply {
            filters = arrayOf(InputFilter.LengthFilter(800))
        }

        requireView().findViewById<EditText>(R.id.edit_worker_usage_record).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                requireView().findViewById<TextView>(R.id.text_worker_usage_record_count).text = "$length/800"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Validates first and does nothing when reportCheck fails. Otherwise it reads the weather from
     * the screen rather than from weatherCast, so the values sent are exactly what is shown.
     */
    private fun report() {
        if (reportCheck()) {
            val view = requireView()

            val weatherList = ArrayList<DailyWeather>()

            val dayStr = getString(R.string.day)
            var dayWeather = view.findViewById<TextView>(R.id.text_day_weather_value).text.toString()
            var dayTemperature = view.findViewById<TextView>(R.id.text_day_temperature_value).text.toString()
            var dayWindDirection = view.findViewById<TextView>(R.id.text_day_wind_direction_value).text.toString()
            var dayWindPower = view.findViewById<TextView>(R.id.text_day_wind_power_value).text.toString()
            // Day is sent with sortNo 1 and night with sortNo 2, the same numbers updateReport
            // uses to find them when loading.
            weatherList.add(DailyWeather(dayWeather, dayTemperature, dayWindDirection, dayWindPower, dayStr, 1))

            val nightStr = getString(R.string.night)
            var nightWeather = view.findViewById<TextView>(R.id.text_night_weather_value).text.toString()
            var nightTemperature = view.findViewById<TextView>(R.id.text_night_temperature_value).text.toString()
            var nightWindDirection = view.findViewById<TextView>(R.id.text_night_wind_direction_value).text.toString()
            var nightWindPower = view.findViewById<TextView>(R.id.text_night_wind_power_value).text.toString()
            weatherList.add(DailyWeather(nightWeather, nightTemperature, nightWindDirection, nightWindPower, nightStr, 2))

            // Loading is hidden in both branches below: on upload failure, or once the report
            // request answers, whether it succeeded or not.
            showLoading()
            uploadAttach(object : UploadAttachListener {
                override fun onUpload(status: Boolean) {
                    if (status) {
                        // Built only after the upload succeeds, from the attaches list with its
                        // extension, file name, URL and size.
                        val attachmentList = ArrayList<Attachment>()
                        if (!attaches.isNullOrEmpty())
                            for (item in attaches!!) {
                                attachmentList.add(Attachment(
                                    item.ext,
                                    item.oFileName,
                                    item.oUrl,
                                    item.fileSize))
                            }

                        // A new report is sent with id 0 and an edited one with its own id, which
                        // the server updates. Only workers the adapter reports as valid are
                        // included.
                        NetworkData.instance.dailyReport(DailyReport(reportId,
                            Preference.projectID,
                            Preference.projectName!!,
                            view.findViewById<TextView>(R.id.textDate).text.toString(),
                            view.findViewById<EditText>(R.id.edit_title).text.toString(),
                            view.findViewById<EditText>(R.id.edit_construction_record).text.toString(),
                            view.findViewById<EditText>(R.id.edit_quality_safety_record).text.toString(),
                            0,
                            view.findViewById<EditText>(R.id.edit_material_record).text.toString(),
                            view.findViewById<EditText>(R.id.edit_worker_usage_record).text.toString(),
                            weatherList,
                            (view.findViewById<RecyclerView>(R.id.worker_recycle).adapter as WorkerAdapter).validDailyWorkers,
                            attachmentList), object : ResultListener {
                            override fun onResult(result: Result<Json, FuelError>) {
                                super.onResult(result)

                                hideLoading()

                                // A failed request only hides the loading indicator here; a
                                // success still needs resultCode 1 to count as saved.
                                if (result is Result.Success) {
                                    CLog.d("dailyReport result --> ${result.value.obj()}")
                                    val responseData: ResponseData = gson.fromJson(result.value.obj().toString(), ResponseData::class.java)
                                    if (responseData.resultCode == 1) {
                                        // On resultCode 1 the screen is left; any other code shows
                                        // the server's message if it sent one.
                                        activity?.onBackPressed()
                                    } else {
                                        if (!responseData.resultMsg.isNullOrEmpty()) {
                                            ViewHelper.showToast(responseData.resultMsg!!)
                                        }
                                    }
                                }
                            }
                        })

                    } else {
                        hideLoading()
                        ViewHelper.showToast(R.string.upload_attach_failed)
                    }
                }
            })

        }
    }

    /**
     * Checks in order: the date, then all eight weather fields, then the title and four records.
     * The first group with an empty field shows its own toast and returns false. Worker counts and
     * attachments are not checked.
     */
    private fun reportCheck(): Boolean {
        requireView().also {
            if (it.findViewById<TextView>(R.id.textDate).text.isNullOrEmpty()) {
                ViewHelper.showToast(R.string.date_empty)
                return false
            }

            if (it.findViewById<TextView>(R.id.text_day_weather_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_day_temperature_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_day_wind_direction_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_day_wind_power_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_night_weather_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_night_temperature_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_night_wind_direction_value).text.isNullOrEmpty()
                    || it.findViewById<TextView>(R.id.text_night_wind_power_value).text.isNullOrEmpty()) {
                ViewHelper.showToast(R.string.weather_empty)
                return false
            }

            if (it.findViewById<EditText>(R.id.edit_title).text.isNullOrEmpty()
                    || it.findViewById<EditText>(R.id.edit_construction_record).text.isNullOrEmpty()
                    || it.findViewById<EditText>(R.id.edit_quality_safety_record).text.isNullOrEmpty()
                    || it.findViewById<EditText>(R.id.edit_material_record).text.isNullOrEmpty()
                    || it.findViewById<EditText>(R.id.edit_worker_usage_record).text.isNullOrEmpty()) {
                ViewHelper.showToast(R.string.required_empty)
                return false
            }
        }
        return true
    }

    /**
     * Sends no request when the project or its cityCode is null. From the response, the first
     * forecast and its first cast are taken as today's weather.
     */
    private fun getWeatherInfo(project: Project?) {
        if (project?.cityCode != null) {
            NetworkData.instance.getWeatherForecast(project.cityCode!!, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getWeatherForecast result --> ${result.value.obj()}")
                        val responseData: WeatherForecastResponseData = gson.fromJson(result.value.obj().toString(), WeatherForecastResponseData::class.java)
                        if (responseData.resultCode == 1) {
                            if (responseData?.data?.forecasts?.isNotEmpty()!!) {
                                val todayWeatherForecast = responseData.data?.forecasts!![0]

                                if (todayWeatherForecast.casts?.isNotEmpty()!!) {
                                    weatherCast = todayWeatherForecast.casts?.get(0)
                                    updateWeather()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns early when the dictionary is empty or the grid already holds workers, so a filled
     * grid is not overwritten. updateReport clears the list to force a rebuild.
     */
    private fun populateWorker(workers: List<Dict>) {
        CLog.d("works --> $workers")
        if (workers.isEmpty()) {
            return
        }

        var dailyWorkers = (requireView().findViewById<RecyclerView>(R.id.worker_recycle).adapter as WorkerAdapter).dailyWorkers
        if (dailyWorkers.isNotEmpty()) {
            return
        }

        dailyWorkers = ArrayList()
        // For example, work types A, B and C with a saved count of 5 for A give A=5, B=0 and C=0;
        // a new report gives all zeros.
        for (item in workers) {
            // An edited report's saved counts are filled in; the other work types start at 0.
            val saved = dailyReport?.employeesEntityList?.firstOrNull { it.workType == item.dictValue }
            dailyWorkers.add(DailyWorker(item.dictValue, saved?.employeesNum ?: 0))
        }

        (requireView().findViewById<RecyclerView>(R.id.worker_recycle).adapter as WorkerAdapter).dailyWorkers = dailyWorkers
        (requireView().findViewById<RecyclerView>(R.id.worker_recycle).adapter as WorkerAdapter).notifyDataSetChanged()
    }

    /**
     * Loads the report being edited, as DailyReportDetailFragment does, and fills the form with it.
     */
    private fun getReportDetail() {
        NetworkData.instance.getDailyReportDetail(reportId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getDailyReportDetail result --> ${result.value.obj()}")
                    val responseData = gson.fromJson(result.value.obj().toString(), DailyReportDetailResponseData::class.java)
                    // The view check drops a reply that arrives after the view is destroyed, since
                    // updateReport calls requireView.
                    if (responseData.resultCode == 1 && responseData.data != null && view != null) {
                        // Stored before updateReport so that populateWorker can find the saved
                        // worker counts.
                        dailyReport = responseData.data
                        updateReport(responseData.data!!)
                    }
                }
            }
        })
    }

    /**
     * Writes a loaded report into the form: the text fields, the weather, the worker counts and
     * the attachments.
     */
    private fun updateReport(report: DailyReport) {
        requireView().also {
            // Because the date field is now filled, updateDate will not replace it with today on a
            // later view build.
            it.findViewById<TextView>(R.id.textDate).text = report.logDate
            it.findViewById<EditText>(R.id.edit_title).setText(report.title)
            it.findViewById<EditText>(R.id.edit_construction_record).setText(report.workContent)
            it.findViewById<EditText>(R.id.edit_quality_safety_record).setText(report.qualityRecord)
            it.findViewById<EditText>(R.id.edit_material_record).setText(report.materialInRecord)
            it.findViewById<EditText>(R.id.edit_worker_usage_record).setText(report.employeesNumNote)
        }

        // The day (sortNo 1) and night (sortNo 2) weather become the held cast, so the weather
        // screen edits them.
        val day = report.weatherEntityList?.firstOrNull { it.sortNo == 1 }
        val night = report.weatherEntityList?.firstOrNull { it.sortNo == 2 }
        // If either the day or the night entry is missing, the held cast is left as it was.
        if (day != null && night != null) {
            weatherCast = WeatherCast(null, null, day.weather, day.windDirection, day.windPower, day.temperature,
                    night.weather, night.windDirection, night.windPower, night.temperature)
            updateWeather()
        }

        // The worker grid is rebuilt with the report's counts.
        (requireView().findViewById<RecyclerView>(R.id.worker_recycle).adapter as WorkerAdapter).dailyWorkers = ArrayList()
        // If the dictionary has not arrived yet, nothing is built here; its observer later builds
        // the grid, and dailyReport already supplies the counts.
        viewModel.workTypeDict.value?.let { populateWorker(it) }

        // Saved attachments already have their URLs, so they are not uploaded again.
        attaches.clear()
        report.attachmentEntityList?.forEach {
            attaches.add(Attach(null, null, it.fileName, it.filePath, it.fileExt, it.fileSize))
        }
        populateAttach()
    }

    /**
     * Does nothing when no cast is held or no view is present, for example when an event arrives
     * before the view exists or after it is destroyed.
     */
    private fun updateWeather() {
        if (weatherCast != null
                && view?.findViewById<TextView>(R.id.text_day_weather_value) != null) {
            requireView().also {
                it.findViewById<TextView>(R.id.text_day_weather_value).text = weatherCast!!.dayweather
                it.findViewById<TextView>(R.id.text_day_temperature_value).text = weatherCast!!.daytemp
                it.findViewById<TextView>(R.id.text_day_wind_direction_value).text = weatherCast!!.daywind
                it.findViewById<TextView>(R.id.text_day_wind_power_value).text = weatherCast!!.daypower

                it.findViewById<TextView>(R.id.text_night_weather_value).text = weatherCast!!.nightweather
                it.findViewById<TextView>(R.id.text_night_temperature_value).text = weatherCast!!.nighttemp
                it.findViewById<TextView>(R.id.text_night_wind_direction_value).text = weatherCast!!.nightwind
                it.findViewById<TextView>(R.id.text_night_wind_power_value).text = weatherCast!!.nightpower
            }
        }
    }

    /**
     * Defaults the date to today's string only when the field is empty.
     */
    private fun updateDate() {
        val textDate = requireView().findViewById<TextView>(R.id.textDate)
        if (textDate.text.isNullOrEmpty()) {
            textDate.text = DateEntity.todayString()
        }
    }

    private fun showDatePicker() {
        val today = DateEntity.today()
        // The picker is shown with today preselected. A picked date is written back through
        // ComUtil.getDate, and reportCheck then only checks that the field is not empty.
        val datePicker = DatePicker(activity!!, 0)
        // Only dates from one year ago up to today can be picked
        datePicker.setRange(DateEntity.oneYearBefore(), today)
        datePicker.setDefaultValue(today)
        datePicker.showAtBottom()
        datePicker.setOnDateSelectedListener { year, month, day ->
            requireView().findViewById<TextView>(R.id.textDate).text = ComUtil.getDate(year, month, day)
        }
    }

}
