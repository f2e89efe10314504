/*
 * Shows one day's attendance records as clock-in and clock-out times, formatted as HH:mm from each
 * record's createTime. The first row pairs the first record, as clock-in, with the second, as
 * clock-out. Each later row shows one further record as clock-out only, so from row 1 onward row p
 * shows record p+1.
 */
package com.calranix.ui.me.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.AttendanceRecord
import com.calranix.utils.ComUtil

class AttendanceAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var recordList: List<AttendanceRecord>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_attendance, parent, false)
        return RecordHolder(view)
    }

    /**
     * A null or empty list gives no rows and a single record gives one row. Otherwise the count is
     * size minus one, because the first two records share row 0. For example, four records give
     * three rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        if(recordList != null && !recordList!!.isEmpty()){
            count = if(recordList!!.size > 1){
                recordList!!.size - 1
            }else{
                1
            }
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recordHolder: RecordHolder = holder as RecordHolder
        // Each branch sets the visibility of all four views because holders are recycled and may
        // still carry the state of another position.
        when (position) {
            0 -> {
                var record = recordList?.get(0)
                run {
                    recordHolder.textGoToWork.visibility = View.VISIBLE
                    recordHolder.textGoToWorkTime.visibility = View.VISIBLE
                    recordHolder.textGoToWorkTime.text =
                        ComUtil.convertLongToTime(record?.createTime, "HH:mm")
                    // Without a second record the clock-out views are hidden, so row 0 shows
                    // clock-in only.
                    if (recordList?.size!! > 1) {
                        record = recordList?.get(1)
                        recordHolder.textGoOffWork.visibility = View.VISIBLE
                        recordHolder.textGoOffWorkTime.visibility = View.VISIBLE
                        recordHolder.textGoOffWorkTime.text =
                            ComUtil.convertLongToTime(record?.createTime, "HH:mm")
                    } else {
                        recordHolder.textGoOffWork.visibility = View.INVISIBLE
                        recordHolder.textGoOffWorkTime.visibility = View.INVISIBLE
                    }
                }
            }
            else -> {
                recordHolder.textGoToWork.visibility = View.INVISIBLE
                recordHolder.textGoToWorkTime.visibility = View.INVISIBLE
                // With four records, rows 1 and 2 show records 2 and 3. The highest row, n-2,
                // reads index n-1, which is the last record.
                val record = recordList?.get(position + 1)
                recordHolder.textGoOffWork.visibility = View.VISIBLE
                recordHolder.textGoOffWorkTime.visibility = View.VISIBLE
                recordHolder.textGoOffWorkTime.text =
                    ComUtil.convertLongToTime(record?.createTime, "HH:mm")
            }
        }
    }

    inner class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textGoToWork: TextView = view.findViewById(R.id.text_go_to_work)
        val textGoToWorkTime: TextView = view.findViewById(R.id.text_go_to_work_time)
        val textGoOffWork: TextView = view.findViewById(R.id.text_go_off_work)
        val textGoOffWorkTime: TextView = view.findViewById(R.id.text_go_off_work_time)

    }
}
