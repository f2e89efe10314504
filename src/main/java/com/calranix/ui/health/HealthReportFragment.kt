/*
 * Records one person's blood pressure and temperature for a HealthCheck handed in through the
 * fragment arguments. getInstance stores the record under "health". onViewCreated reads it back,
 * stamps the current time as the check date and fills the header texts. The save button runs
 * dataCheck, which validates the three inputs, writes them onto the same record and submits it. On
 * success it posts HealthCheckUpdateEvent, which makes HealthListFragment refetch its first page,
 * and then leaves the screen.
 */
package com.calranix.ui.health

import android.os.Bundle
import android.view.View

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.HealthCheck
import com.calranix.data.ResponseData
import com.calranix.event.HealthCheckUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper

import kotlinx.android.synthetic.main.fragment_health_report.view.*

class HealthReportFragment: BaseFragment() {
    var health: HealthCheck? = null
    var checkDate: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()

        // The key must match the one written by getInstance.
        health = arguments?.getParcelable("health")
        if (health == null)
            activity?.onBackPressed()

        // The check date is taken when the view is created, not when saving, so a form left open
        // keeps the earlier time.
        checkDate = ComUtil.convertLongToTime(System.currentTimeMillis())

        initUI()
    }
    init {
        layoutId = R.layout.fragment_health_report
        titleId = R.string.health_check_result
    }
    private fun initUI() {
        view?.btn_save?.setOnClickListener { dataCheck() }
        view?.text_name?.text = getString(R.string.name) + health?.lbrUserName
        view?.text_card_number?.text = getString(R.string.id_card) + ": " + health?.cardNumber
        view?.text_check_time?.text = getString(R.string.health_check_time) + ": " + checkDate

    }

    companion object {
        fun getInstance(healthCheck: HealthCheck): HealthReportFragment {
            val fragment = HealthReportFragment()
            val bundle = Bundle()
            bundle.putParcelable("health", healthCheck)
            fragment.arguments = bundle
            return fragment
        }
    }
    // Checks run in a fixed order, and the first failure shows its toast and stops. Each field is
    // first checked for emptiness, then parsed, and then high must exceed low. For example, high
    // 120 and low 80 pass, while 80 and 120, or 90 and 90, show the blood pressure toast.
    private fun dataCheck() {
        if (view?.text_blood_pressure_high_value?.text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.input_blood_pressure_high)
            return
        }
        if (view?.text_blood_pressure_low_value?.text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.input_blood_pressure_low)
            return
        }
        if (view?.text_temperature_value?.text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.input_temperature)
            return
        }
        // Only emptiness was checked above, so input that is not a number is rejected here.
        val bloodPressLow = view?.text_blood_pressure_low_value?.text.toString().toIntOrNull() ?: run {
            ViewHelper.showToast(R.string.input_blood_pressure_low)
            return
        }
        val bloodPressHigh = view?.text_blood_pressure_high_value?.text.toString().toIntOrNull() ?: run {
            ViewHelper.showToast(R.string.input_blood_pressure_high)
            return
        }
        val temperature = view?.text_temperature_value?.text.toString().toFloatOrNull() ?: run {
            ViewHelper.showToast(R.string.input_temperature)
            return
        }
        if (bloodPressHigh <= bloodPressLow) {
            ViewHelper.showToast(R.string.input_blood_pressure)
            return
        }

        // hideLoading runs at the top of the callback for every result, so the spinner is cleared
        // on failure as well.
        showLoading()

        // The values are written onto the health object before the request is sent, so they remain
        // on it even if the save fails.
        health!!.let {
            it.bloodPressLow = bloodPressLow
            it.bloodPressHigh = bloodPressHigh
            it.temperature = temperature
            it.checkDate = checkDate
            NetworkData.instance.healthCheck(it, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    hideLoading()
                    if (result is Result.Success) {
                        CLog.d("healthCheck result --> ${result.value.obj()}")
                        val data = gson.fromJson<ResponseData>(
                            result.value.obj().toString(),
                            ResponseData::class.java
                        )
                        when (data.resultCode) {
                            1 -> {
                                // The event is posted before going back, so the list screen
                                // refreshes with the new record.
                                EventBus.post(HealthCheckUpdateEvent())
                                activity?.onBackPressed()
                            }
                            else -> {
                                // On a failure code the form stays open with its inputs, so the
                                // user can press save again. A request that fails outright only
                                // hides the loading indicator.
                                if (data.resultMsg?.isEmpty() == false) {
                                    ViewHelper.showToast(data.resultMsg!!)
                                }
                            }
                        }
                    }
                }
            })
        }

    }
}
