/*
 * Shows point history entries one per row, each with its source type name, its finish time and its
 * signed point change. Rows map one to one to the entries of pointDetailList.
 */
package com.calranix.ui.me.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.PointDetail
import com.calranix.utils.ResUtil

class PointDetailAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var pointDetailList: List<PointDetail>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_point_detail, parent, false)
        return PointDetailHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty and gives zero rows.
        return if (pointDetailList == null || pointDetailList!!.isEmpty()) 0 else pointDetailList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pointDetailHolder: PointDetailHolder = holder as PointDetailHolder
        val pointDetail = pointDetailList?.get(position)
        pointDetailHolder.textTitle.text = pointDetail?.srcTypeName
        pointDetailHolder.textTime.text = pointDetail?.finishTime
        // Points must be non-null here or the assertion throws. Positive values get a plus sign
        // and the primary text color. Zero and negative values are shown as they are, in red. So 5
        // shows +5, while 0 shows 0 and -3 shows -3.
        if (pointDetail?.points!! > 0) {
            pointDetailHolder.textPoint.text = "+" + pointDetail.points
            pointDetailHolder.textPoint.setTextColor(ResUtil.getColor(R.color.textPrimary))
        } else {
            pointDetailHolder.textPoint.text = pointDetail.points.toString()
            pointDetailHolder.textPoint.setTextColor(ResUtil.getColor(R.color.red))
        }
    }

    inner class PointDetailHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textTitle: TextView = view.findViewById(R.id.text_title)
        val textTime: TextView = view.findViewById(R.id.text_time)
        val textPoint: TextView = view.findViewById(R.id.text_point)
    }
}
