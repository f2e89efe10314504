/*
 * Shows one row per daily worker entry with its work-type label and head count, as an editable
 * stepper or as read-only text depending on edit. The plus and minus buttons write the new count
 * straight into the shared dailyWorkers list. validDailyWorkers then returns only the entries
 * whose count is above zero.
 */
package com.calranix.ui.daily.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.DailyWorker
import com.calranix.utils.DictManager

class WorkerAdapter(
    var context: Context,
    var edit: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row count and row content come from this list, and the stepper buttons change its items in
     * place.
     */
    var dailyWorkers = arrayListOf<DailyWorker>()

    /**
     * Builds a new list on each read and keeps the order, so counts [2, 0, 5] give the first and
     * third entries.
     */
    val validDailyWorkers
        get() = arrayListOf<DailyWorker>().apply {
            if (dailyWorkers.isNotEmpty()) {
                dailyWorkers.forEach {
                    if (it.employeesNum > 0) {
                        add(it)
                    }
                }
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_daily_report_worker, parent, false)
        return DailyWorkerHolder(rootView)
    }

    override fun getItemCount(): Int {
        return dailyWorkers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dailyWorkerHolder = holder as DailyWorkerHolder
        val item = dailyWorkers[position]
        dailyWorkerHolder.workerType.text = DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", item.workType)
        // Both branches set every visibility because holders are recycled, so a row must not keep
        // views from the other mode.
        if (edit) {
            dailyWorkerHolder.add.visibility = View.VISIBLE
            dailyWorkerHolder.editNumber.visibility = View.VISIBLE
            dailyWorkerHolder.minus.visibility = View.VISIBLE
            dailyWorkerHolder.textNumber.visibility = View.GONE
            dailyWorkerHolder.editNumber.setText(item.employeesNum.toString())
        } else {
            dailyWorkerHolder.add.visibility = View.GONE
            dailyWorkerHolder.editNumber.visibility = View.GONE
            dailyWorkerHolder.minus.visibility = View.GONE
            dailyWorkerHolder.textNumber.visibility = View.VISIBLE
            dailyWorkerHolder.textNumber.text = item.employeesNum.toString()
        }
    }

    inner class DailyWorkerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val workerType:TextView = itemView.findViewById(R.id.worker_type)
        val editNumber: EditText = itemView.findViewById(R.id.edit_number)
        val minus:ImageView = itemView.findViewById(R.id.minus)
        val add:ImageView = itemView.findViewById(R.id.add)
        val textNumber:TextView = itemView.findViewById(R.id.text_number)

        /**
         * Listeners are attached once per holder, not on each bind, so they find the current row
         * through adapterPosition when clicked.
         */
        init {
            minus.setOnClickListener {
                // an empty or non-numeric field counts as zero
                var num = editNumber.text.toString().toIntOrNull() ?: 0
                // The count stops at zero: a field at 0 stays 0, and 3 becomes 2.
                if (num > 0) {
                    num--
                }
                // A row that was removed or is not laid out yet has no position, so the click is
                // dropped instead of indexing the list with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                dailyWorkers[adapterPosition].employeesNum = num
                editNumber.setText(num.toString())
            }
            add.setOnClickListener {
                var num = editNumber.text.toString().toIntOrNull() ?: 0
                // There is no upper limit, so a typed 7 becomes 8 and is stored.
                num++
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                dailyWorkers[adapterPosition].employeesNum = num
                editNumber.setText(num.toString())
            }
        }
    }


}
