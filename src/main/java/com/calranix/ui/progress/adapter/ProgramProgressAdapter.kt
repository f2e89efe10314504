/*
 * Lists buildings as rows that show the building number, the percent complete, floors above and
 * below ground, the planned end date and a deviation of planDays minus realDays. Tapping a row
 * looks up the building at that row's position and swaps content_frame for a
 * BuildingProgressFragment built from the building's id.
 */
package com.calranix.ui.progress.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Building
import com.calranix.ui.progress.BuildingProgressFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ResUtil

class ProgramProgressAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both binding and the click handler index this list by position, so it must match what the
     * RecyclerView currently shows.
     */
    var buildingList: List<Building> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramProgressHolder(LayoutInflater.from(context).inflate(R.layout.item_program_progress, parent, false))
    }

    override fun getItemCount(): Int = buildingList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ProgramProgressHolder
        val building = buildingList[position]
        holder.id.text = building.buildingNo
        holder.progress.text = "${building.completeProcess}%"
        // The building_floors format takes floorNumUp first, then floorNumDown.
        holder.floor.text = String.format(context.getString(R.string.building_floors), building.floorNumUp, building.floorNumDown)
        holder.plan.text = ComUtil.convertLongToTime(building.planEndTime, "yyyy-MM-dd")
        // The deviation is worked out on the fly. For example, planDays 30 and realDays 33 give -3
        // and a red colour, while 30 and 25 give 5 and a green colour.
        holder.deviation.text = String.format(ResUtil.getString(R.string.deviation_days), building.planDays - building.realDays)
        if (building.planDays - building.realDays == 0) {
            holder.deviation.setTextColor(ResUtil.getColor(R.color.textDark))
        } else if (building.planDays - building.realDays > 0) {
            holder.deviation.setTextColor(ResUtil.getColor(R.color.green))
        } else {
            holder.deviation.setTextColor(ResUtil.getColor(R.color.red))
        }
    }

    inner class ProgramProgressHolder(view: View) : RecyclerView.ViewHolder(view) {
        val id: TextView = view.findViewById(R.id.text_building_id)
        val progress: TextView = view.findViewById(R.id.text_progress)
        val floor: TextView = view.findViewById(R.id.text_floor_number)
        val plan: TextView = view.findViewById(R.id.text_planned_duration)
        val deviation: TextView = view.findViewById(R.id.text_deviation)

        init {
            view.setOnClickListener {
                // adapterPosition is -1 while the row is being removed or is not yet laid out, so
                // a tap at that moment is ignored.
                val building = buildingList.getOrNull(adapterPosition) ?: return@setOnClickListener
                // The click casts context to BaseActivity, so an adapter built with any other
                // Context throws ClassCastException on the first tap.
                FragmentHelper.replaceFragment(context as BaseActivity, R.id.content_frame, BuildingProgressFragment.getInstance(building.id))
            }
        }
    }
}
