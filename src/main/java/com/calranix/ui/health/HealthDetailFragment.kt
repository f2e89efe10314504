/*
 * Displays one health check record taken from the fragment arguments under the "health" key.
 * getInstance builds that bundle. onViewCreated reads the bundle back and fills in the name, ID
 * card, date, blood pressure, temperature and result views. A missing date or numeric value shows
 * as a dash, and the result grade chooses the badge background.
 */
package com.calranix.ui.health

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.HealthCheck

class HealthDetailFragment : BaseFragment() {

    var health: HealthCheck? = null

    init {
        layoutId = R.layout.fragment_health_result
        titleId = R.string.health_check_result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()
        health = arguments?.getParcelable("health")
        // A missing record triggers back navigation, but initUI still runs afterwards, so every
        // field read goes through health?.
        if (health == null) {
            activity?.onBackPressed()
        }
        initUI()
    }

    /**
     * requireView is valid here only because this runs from onViewCreated.
     */
    private fun initUI() {
        (requireView().findViewById<TextView>(R.id.text_name) as TextView).text = getString(R.string.name) + health?.lbrUserName
        (requireView().findViewById<TextView>(R.id.text_card_number) as TextView).text = getString(R.string.id_card) + ": " + health?.cardNumber
        // The date and the three numeric readings follow the same pattern: a null value shows "-",
        // and any other value is turned into text with String.valueOf.
        if (health?.checkDate == null) {
            (requireView().findViewById<TextView>(R.id.text_check_time) as TextView).text = getString(R.string.health_check_time) + ": -"
        } else {
            (requireView().findViewById<TextView>(R.id.text_check_time) as TextView).text = getString(R.string.health_check_time) + ": " + health?.checkDate
        }
        if (health?.bloodPressLow == null) {
            (requireView().findViewById<TextView>(R.id.text_blood_pressure_low_value) as TextView).text = "-"
        } else {
            (requireView().findViewById<TextView>(R.id.text_blood_pressure_low_value) as TextView).text = java.lang.String.valueOf(health?.bloodPressLow)
        }
        if (health?.bloodPressHigh == null) {
            (requireView().findViewById<TextView>(R.id.text_blood_pressure_high_value) as TextView).text = "-"
        } else {
            (requireView().findViewById<TextView>(R.id.text_blood_pressure_high_value) as TextView).text = java.lang.String.valueOf(health?.bloodPressHigh)
        }
        if (health?.temperature == null) {
            (requireView().findViewById<TextView>(R.id.text_temperature_value) as TextView).text = "-"
        } else {
            (requireView().findViewById<TextView>(R.id.text_temperature_value) as TextView).text = java.lang.String.valueOf(health?.temperature)
        }
        (requireView().findViewById<TextView>(R.id.text_result) as TextView).text = health?.checkResult

        // "A", "B" and "C" each map to their own status drawable; any other value, including null,
        // gives the result label a transparent background.
        val res: Int = when (health?.checkResult) {
            "A" -> R.drawable.bg_status_a
            "B" -> R.drawable.bg_status_b
            "C" -> R.drawable.bg_status_c
            else -> R.color.transparent
        }
        (requireView().findViewById<TextView>(R.id.text_result) as TextView).setBackgroundResource(res)

    }

    companion object {

        /**
         * Use this instead of the bare constructor, because onViewCreated expects the record in
         * the arguments under the "health" key.
         */
        fun getInstance(healthCheck: HealthCheck): HealthDetailFragment {
            val healthDetailFragment = HealthDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("health", healthCheck)
            healthDetailFragment.arguments = bundle
            return healthDetailFragment
        }
    }
}
