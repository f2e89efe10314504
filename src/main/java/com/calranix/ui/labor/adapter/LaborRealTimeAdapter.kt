/*
 * Lists staff counts per job. Each row shows the count, the job name and a colored marker. Marker
 * colors come from the chart_color integer array, which is loaded once when the adapter is built,
 * and they cycle by row position. The caller fills statisticList and notifies the adapter.
 */
package com.calranix.ui.labor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.LaborStatistic

class LaborRealTimeAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var statisticList: ArrayList<LaborStatistic> = arrayListOf()
    /**
     * The colors are read once at construction, so the array must be non-empty, or the modulo in
     * onBindViewHolder divides by zero.
     */
    var colorRes: IntArray

    init {
        colorRes = context.resources.getIntArray(R.array.chart_color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LaborStatisticHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_labor_realtime,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return statisticList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val labourHolder = holder as LaborStatisticHolder
        val statistic = statisticList[position]
        labourHolder.textLaborNumber.text = statistic.num.toString()
        labourHolder.textLaborType.text = statistic.jobName

        val laborIcon: View = labourHolder.laborIcon
        // The color depends on the position, not the job, so reordering the list changes a job's
        // color. For example, with 5 colors, position 7 takes index 7 % 5 = 2.
        laborIcon.setBackgroundColor(colorRes[position % colorRes.size])
    }

    inner class LaborStatisticHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val laborIcon: View = itemView.findViewById(R.id.labor_icon)
        val textLaborType: TextView = itemView.findViewById(R.id.text_labor_type)
        /**
         * These ids must exist in item_labor_realtime, or findViewById returns null and the
         * non-null properties fail when the holder is created.
         */
        val textLaborNumber: TextView = itemView.findViewById(R.id.text_labor_number)
    }

}
