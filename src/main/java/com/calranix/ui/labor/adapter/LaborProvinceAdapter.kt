/*
 * Shows staff counts per province, each row with the province name, the count followed by a unit
 * string, and a bar whose width grows with the count. The caller fills statisticList and sets
 * maxNum, then notifies the adapter. Each bar's width is scaled so that a count equal to maxNum
 * spans maxWidth pixels.
 */
package com.calranix.ui.labor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.LaborProvinceStatistic
import com.calranix.utils.ComUtil

class LaborProvinceAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var statisticList: ArrayList<LaborProvinceStatistic> = arrayListOf()
    /**
     * This is the divisor for every bar width, so it must not be zero, or integer division throws.
     * It should hold the largest count so no bar exceeds maxWidth.
     */
    var maxNum: Int = 1
    /**
     * By default this is half the screen width.
     */
    var maxWidth: Float = (ComUtil.screenWidth / 2).toFloat()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LaborStatisticHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_labor_province,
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
        labourHolder.textName.text = statistic.provinceName
        labourHolder.textNumber.text = statistic.num.toString() + context.getString(R.string.staff_unit)
        // The count is multiplied before dividing, so integer division does not truncate the ratio
        // to zero. For example, num 30, maxWidth 540 and maxNum 120 give 30*540/120 = 135 px.
        labourHolder.textProgress.layoutParams.width =
            statistic.num * maxWidth.toInt() / maxNum
    }

    inner class LaborStatisticHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textName: TextView = itemView.findViewById(R.id.text_name)
        val textProgress: TextView = itemView.findViewById(R.id.text_progress)
        val textNumber: TextView = itemView.findViewById(R.id.text_number)
    }

}
