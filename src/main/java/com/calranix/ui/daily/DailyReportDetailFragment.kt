/*
 * Shows one daily report read-only, identified by the id argument that getInstance stores.
 * onViewCreated reads that id, sets up the worker grid, starts an asynchronous detail request and
 * calls updateUI, which with no report yet only marks the attachment list non-editable. When the
 * response carries resultCode 1, the report is kept in dailyReport and updateUI runs again,
 * filling the text fields, worker grid, day and night weather, and attachments. reportId and
 * dailyReport are the state shared between the request callback and the UI methods.
 */
package com.calranix.ui.daily

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.data.Attach
import com.calranix.data.Attachment
import com.calranix.data.DailyReport
import com.calranix.data.DailyReportDetailResponseData
import com.calranix.data.DailyWorker
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.daily.adapter.WorkerAdapter
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.CLog
import kotlinx.android.synthetic.main.fragment_daily_report_detail.view.*

class DailyReportDetailFragment : ReportBaseFragment() {

    private var reportId = 0
    private var dailyReport: DailyReport? = null

    init {
        layoutId = R.layout.fragment_daily_report_detail
        titleId = R.string.daily_report_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments throw here; if arguments exist but hold no id, getInt gives 0.
        val arguments = arguments ?: throw NullPointerException()
        reportId = arguments.getInt("id")

        // Workers are laid out two per row; populateWorker later puts the data into this same
        // adapter.
        requireView().worker_recycle.layoutManager = GridLayoutManager(requireContext(), 2)
        requireView().worker_recycle.adapter = WorkerAdapter(requireContext(), false)

        getReportDetail()

        // This runs before the request returns, so dailyReport is still null and only the
        // attachment list's edit flag is set.
        updateUI()

        setToolBarGradient()
    }

    private fun getReportDetail() {
        NetworkData.instance.getDailyReportDetail(reportId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)

                when (result) {
                    is Result.Success -> {
                        CLog.d("getDailyReportDetail result --> ${result.value.obj()}")

                        val responseData = gson.fromJson(result.value.obj().toString(), DailyReportDetailResponseData::class.java)
                        // A resultCode other than 1, or a failed request, leaves dailyReport and
                        // the screen unchanged.
                        when (responseData.resultCode) {
                            1 -> {
                                dailyReport = responseData.data
                                // The response can arrive after the fragment's view is destroyed;
                                // updateUI calls requireView, which would then throw, so it is
                                // skipped.
                                if (view != null) updateUI()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateUI() {
        if (dailyReport != null) {
            requireView().textDate.text = dailyReport?.logDate
            requireView().textProgram.text = dailyReport?.projectName
            requireView().edit_title.text = dailyReport?.title

            requireView().edit_construction_record.text = dailyReport?.workContent
            requireView().edit_quality_safety_record.text = dailyReport?.qualityRecord

            requireView().edit_material_record.text = dailyReport?.materialInRecord
            requireView().edit_worker_usage_record.text = dailyReport?.employeesNumNote

            populateWorker(dailyReport?.employeesEntityList)
            updateWeather()
            populateAttach(dailyReport?.attachmentEntityList)
        }

        (requireView().attachRecycle.adapter as AttachAdapter).edit = false
        (requireView().attachRecycle.adapter as AttachAdapter).notifyDataSetChanged()
    }

    private fun populateWorker(workers: ArrayList<DailyWorker>?) {
        CLog.d("works --> $workers")
        // A null list and an empty list both hide the grid.
        if (workers == null || workers.isEmpty()) {
            requireView().worker_recycle.visibility = View.GONE
        } else {
            requireView().worker_recycle.visibility = View.VISIBLE

            val adapter = requireView().worker_recycle.adapter as WorkerAdapter
            adapter.dailyWorkers = workers
            adapter.notifyDataSetChanged()
        }
    }

    private fun populateAttach(attachments: ArrayList<Attachment>?) {
        if (attachments == null || attachments.isEmpty()) {
            requireView().layout_attach.visibility = View.GONE
        } else {
            requireView().layout_attach.visibility = View.VISIBLE

            // Clearing first keeps a second updateUI from adding the same attachments twice to the
            // inherited attaches list.
            attaches.clear()
            for (attachment in attachments) {
                attaches.add(Attach(null, null, attachment.fileName, attachment.filePath, attachment.fileExt, attachment.fileSize))
            }
            // The inherited no-argument populateAttach shows the rebuilt list.
            populateAttach()
        }
    }

    private fun updateWeather() {
        val weathers = dailyReport?.weatherEntityList
        if (!weathers.isNullOrEmpty()) {
            // Entries whose sortNo is neither 1 nor 2 are skipped; if two entries share a sortNo,
            // the later one's values remain on screen.
            for (weather in weathers) {
                // sortNo 1 is the day entry, 2 the night entry
                when (weather.sortNo) {
                    1 -> {
                        requireView().text_day_weather_value.text = weather.weather
                        requireView().text_day_temperature_value.text = weather.temperature
                        requireView().text_day_wind_direction_value.text = weather.windDirection
                        requireView().text_day_wind_power_value.text = weather.windPower
                    }

                    2 -> {
                        requireView().text_night_weather_value.text = weather.weather
                        requireView().text_night_temperature_value.text = weather.temperature
                        requireView().text_night_wind_direction_value.text = weather.windDirection
                        requireView().text_night_wind_power_value.text = weather.windPower
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The id stored under "id" is what onViewCreated reads back as reportId.
         */
        @Synchronized
        fun getInstance(id: Int): DailyReportDetailFragment {
            val fragment = DailyReportDetailFragment()

            val arguments = Bundle()
            arguments.putInt("id", id)
            fragment.arguments = arguments

            return fragment
        }
    }
}
