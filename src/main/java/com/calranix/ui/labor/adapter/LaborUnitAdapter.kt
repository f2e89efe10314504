/*
 * Lists staff statistics per unit. Each row shows the unit name and two lines built from format
 * string resources: the unit's total head count and the number on duty. The caller fills
 * statisticList and notifies the adapter. Rows carry no click handling and no per-row state, so a
 * bind depends only on the item at that position.
 */
package com.calranix.ui.labor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.LaborUnitStatistic
import com.calranix.utils.ResUtil

class LaborUnitAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replacing or mutating this list does not refresh the view by itself, so the caller must
     * notify the adapter afterwards.
     */
    var statisticList: ArrayList<LaborUnitStatistic> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LaborStatisticHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_labor_company,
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
        labourHolder.textCompany.text = statistic.unitName
        // String.format fills the resource's placeholder with totalNum. If the resource has no
        // placeholder, the number is silently dropped, and a placeholder of the wrong type throws
        // at bind time.
        labourHolder.textLaborNumber.text = String.format(
            ResUtil.getString(R.string.labor_company_number),
            statistic.totalNum
        )
        // The on-duty count follows the same pattern with its own resource, so each line's wording
        // and number format can change separately in the string resources.
        labourHolder.textLaborNumberIn.text = String.format(
            ResUtil.getString(R.string.labor_company_in),
            statistic.totalNumOnDuty
        )
    }

    inner class LaborStatisticHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textCompany: TextView = itemView.findViewById(R.id.text_company)
        val textLaborNumber: TextView = itemView.findViewById(R.id.text_labor_number)
        val textLaborNumberIn: TextView = itemView.findViewById(R.id.text_labor_number_in)
    }

}
