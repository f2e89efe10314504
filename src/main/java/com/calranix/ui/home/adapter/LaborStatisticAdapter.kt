/*
 * Binds each LaborStatistic to a row showing its count and job name, with a colored marker picked
 * from the chart palette by row position. The list is a public mutable field, so a caller that
 * replaces or edits it has to notify the adapter itself before the rows change.
 */
package com.calranix.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.LaborStatistic

class LaborStatisticAdapter(
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var statisticList: ArrayList<LaborStatistic> = arrayListOf()
    /**
     * The palette is read once at construction. For example, with 5 colors, row 7 uses entry 7 % 5
     * = 2.
     */
    var colorRes: IntArray = context.resources.getIntArray(R.array.chart_color)


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_labor_statistic, parent, false)
        return LaborStatisticHolder(view)
    }

    override fun getItemCount(): Int {
        return statisticList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LaborStatisticHolder.
        val laborInfoHolder = holder as LaborStatisticHolder
        val statistic = statisticList[position]
        laborInfoHolder.textLaborNumber.text = statistic.num.toString()
        laborInfoHolder.textLaborType.text = statistic.jobName
        // Colors cycle through the chart palette
        laborInfoHolder.laborIcon.setBackgroundColor(colorRes[position % colorRes.size])
    }

    inner class LaborStatisticHolder(view: View) : RecyclerView.ViewHolder(view) {
        val laborIcon: View = view.findViewById(R.id.labor_icon)
        val textLaborType: TextView = view.findViewById(R.id.text_labor_type)
        val textLaborNumber: TextView = view.findViewById(R.id.text_labor_number)
    }
}
