/*
 * Fills item_health rows from healthList with each check's user name, planned date range, a status
 * or result, and a grade-colored health level, and turns a row tap into a fragment switch. The
 * list is set from outside and may be null: getItemCount then reports zero, while binding and the
 * click handler read it with !! as non-null.
 */
package com.calranix.ui.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.HealthCheck
import com.calranix.ui.health.HealthDetailFragment
import com.calranix.ui.health.HealthReportFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ResUtil

class HealthAdapter(var context:Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var healthList : ArrayList<HealthCheck>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_health, parent, false)
        return HealthHolder(view)
    }

    override fun getItemCount(): Int {
        return healthList?.size?:0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as HealthHolder)
        val data = healthList!![position]
        viewHolder.textName.text = data.lbrUserName
        // Both times are formatted as year-month-day and joined with a single hyphen, the same
        // character used inside each date.
        val start = ComUtil.convertLongToTime(data.planStartTime, "yyyy-MM-dd")
        val end = ComUtil.convertLongToTime(data.planEndTime, "yyyy-MM-dd")
        viewHolder.textPlanDate.text = start + "-" + end

        val result:String
        val resultColor:Int
        val level:String
        val levelColor:Int
        // Any status other than 1 counts as unfinished: it shows as to-do while there is no end
        // time or the current time is before it, and as overdue once that time has passed.
        if (data.status != 1){
            if (data.planEndTime == null || System.currentTimeMillis() < data.planEndTime!!) {
                result = context.getString(R.string.status_todo)
                resultColor = R.color.textDark
            } else{
                result = context.getString(R.string.status_overdue)
                resultColor = R.color.red
            }
        } else{
            // Finished checks show checkResult; grades A, B and C map to dark, yellow and red, and
            // null or any other value falls back to dark, with null shown as empty text.
            result = data.checkResult?:""
            resultColor = when(data.checkResult){
                "A"-> R.color.textDark
                "B"-> R.color.yellow
                "C"-> R.color.red
                else -> R.color.textDark
            }
        }

        level = data.healthLevel?:""
        levelColor = when(data.healthLevel){
            "A"-> R.color.textDark
            "B"-> R.color.yellow
            "C"-> R.color.red
            else -> R.color.textDark
        }
        viewHolder.textResult.text = result
        // The color variables hold resource ids, so ResUtil resolves them to actual colors.
        viewHolder.textResult.setTextColor(ResUtil.getColor(resultColor))
        viewHolder.textLevel.text = level
        viewHolder.textLevel.setTextColor(ResUtil.getColor(levelColor))
    }

    inner class HealthHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName: TextView = view.findViewById(R.id.text_name)
        val textPlanDate: TextView = view.findViewById(R.id.text_plan_date)
        val textResult: TextView = view.findViewById(R.id.text_result)
        val textLevel: TextView = view.findViewById(R.id.text_level)

        init {
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val position = adapterPosition
                    // NO_POSITION means the holder is no longer tied to an item; the size check
                    // stops a stale position from indexing past a list that has shrunk.
                    if (position == RecyclerView.NO_POSITION || position >= healthList!!.size) return
                    val data = healthList!![position]
                    // Only status 0 before its end time opens the report screen, so a status other
                    // than 0 and 1 shows as to-do but opens details.
                    if (data.status == 0 &&
                            (data.planEndTime == null || System.currentTimeMillis() < data.planEndTime!!))
                        // context must be a BaseActivity with a content_frame container, or the
                        // cast throws on tap.
                        FragmentHelper.replaceFragment(
                                context as BaseActivity,
                                R.id.content_frame,
                                HealthReportFragment.getInstance(data))
                    else
                        FragmentHelper.replaceFragment(
                                context as BaseActivity,
                                R.id.content_frame,
                                HealthDetailFragment.getInstance(data))
                }
            })
        }
    }
}
