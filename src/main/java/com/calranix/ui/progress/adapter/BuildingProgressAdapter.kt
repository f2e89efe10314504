/*
 * Binds a list of building stages to rows that show the stage name, the percent complete, finished
 * over total sub-stages, the planned end date and a day deviation whose colour depends on its
 * sign. The rows are read straight from buildingStageList each time RecyclerView asks for a count
 * or a bind.
 */
package com.calranix.ui.progress.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.BuildingStage
import com.calranix.utils.ComUtil
import com.calranix.utils.ResUtil

class BuildingProgressAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nothing here changes this list, so a caller that replaces or edits it must notify the
     * adapter for the rows to follow.
     */
    var buildingStageList: ArrayList<BuildingStage> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BuildingProgressHolder(LayoutInflater.from(context).inflate(R.layout.item_building_progress, parent, false))
    }

    override fun getItemCount(): Int {
        return buildingStageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds a BuildingProgressHolder for every
        // viewType.
        holder as BuildingProgressHolder
        val buildingStage = buildingStageList[position]
        holder.stage.text = buildingStage.stageName
        holder.progress.text = "${buildingStage.completeProcess}%"
        holder.floor.text = "${buildingStage.finishSubStageNum}/${buildingStage.subStageNum}"
        holder.plan.text = ComUtil.convertLongToTime(buildingStage.planEndTime, "yyyy-MM-dd")

        // The stored deviation goes into the deviation_days format, and its sign picks the colour
        // below: 0 is dark text, 3 is green and -2 is red.
        holder.deviation.text = String.format(ResUtil.getString(R.string.deviation_days), buildingStage.deviation)
        if (buildingStage.deviation == 0) {
            holder.deviation.setTextColor(ResUtil.getColor(R.color.textDark))
        } else if (buildingStage.deviation!! > 0) {
            holder.deviation.setTextColor(ResUtil.getColor(R.color.green))
        } else {
            holder.deviation.setTextColor(ResUtil.getColor(R.color.red))
        }
    }


    inner class BuildingProgressHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stage: TextView = view.findViewById(R.id.text_stage)
        val progress: TextView = view.findViewById(R.id.text_progress)
        val floor: TextView = view.findViewById(R.id.text_floor_number)
        val plan: TextView = view.findViewById(R.id.text_planned_duration)
        val deviation: TextView = view.findViewById(R.id.text_deviation)
    }
}
