/*
 * Holds the filter settings for daily reports. getInstance packs start and end date strings, user
 * ids and a status into the arguments bundle, while the fragment keeps its own fields for dates,
 * ids and a status that starts at -1. The view only gets the toolbar gradient. showDatePicker
 * opens a bottom date picker limited to one year back up to today and writes the chosen date into
 * textDate through ComUtil.getDate.
 */
package com.calranix.ui.daily

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelview.contract.OnDateSelectedListener
import cn.qqtheme.framework.wheelview.entity.DateEntity

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.utils.ComUtil

class FilterFragment: BaseFragment() {

    companion object {
        @Synchronized
        fun getInstance(startDate: String?, endDate: String?, userIds: ArrayList<Int>?, status: Int) = FilterFragment().apply {
            arguments = Bundle().apply {
                putString("startDate", startDate)
                putString("endDate", endDate)
                putIntegerArrayList("userIds", userIds)
                putInt("status", status)
            }
        }
    }

    private var startDate: DateEntity? = null
    private var endDate: DateEntity? = null

    private var userIds = arrayListOf<Int>()

    private var status = -1

    init {
        this.layoutId = R.layout.fragment_daily_report_filter
        this.titleId = R.string.filter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()
    }

    private fun showDatePicker() {
        val today = DateEntity.today()
        // activity!! throws if the fragment is not attached when the picker is opened.
        val picker = DatePicker(activity!!, 0).apply {
            setRange(DateEntity.oneYearBefore(), today)
            setDefaultValue(today)
        }
        picker.showAtBottom()
        picker.setOnDateSelectedListener(object : OnDateSelectedListener{
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                // requireView throws if the view was destroyed before a date was picked.
                requireView().findViewById<TextView>(R.id.textDate).text = ComUtil.getDate(year, month, day)
            }
        })
    }

}
