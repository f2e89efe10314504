/*
 * Binds each QuickEntry to an item_quick_action row, showing its icon and label, and turns a tap
 * into navigation chosen by the entry's id. Ids 1 to 7 open a specific screen through
 * ActivityHelper with "INTENT_ACTION_REPORT"; any other id opens the future screen titled with the
 * entry's label. The caller assigns quickEntries before the list is shown.
 */
package com.calranix.ui.quick.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.QuickEntry
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ResUtil

class QuickActionAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by the caller; nothing here calls notifyDataSetChanged, so assigning a
     * new list after the adapter is attached does not refresh the rows.
     */
    var quickEntries = ArrayList<QuickEntry>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_quick_action, parent, false)
        return QuickEntryHolder(view)
    }

    override fun getItemCount(): Int {
        return quickEntries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates QuickEntryHolder.
        holder as QuickEntryHolder
        val quickEntry = quickEntries[position]
        // name is a string resource id, so setText(Int) resolves it to text.
        holder.name.setText(quickEntry.name)
        holder.image.setImageResource(quickEntry.src)
    }

    /**
     * Inner so the click listener can reach the adapter's quickEntries and context.
     */
    inner class QuickEntryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val name: TextView = view.findViewById(R.id.name)

        init {
            view.setOnClickListener {
                // adapterPosition is read at click time so it matches the current row; a tap
                // while it is NO_POSITION is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val entry = quickEntries[adapterPosition]
                // For example, the id 8 entry has no branch, so it reaches else and goFuture
                // receives its label resolved to a string.
                when (entry.id) {
                    1 -> ActivityHelper.goNotice(context, "INTENT_ACTION_REPORT")
                    2 -> ActivityHelper.goDailyReport(context, "INTENT_ACTION_REPORT")
                    3 -> ActivityHelper.goSafetyInspection(context, "INTENT_ACTION_REPORT")
                    4 -> ActivityHelper.goQualityInspection(context, "INTENT_ACTION_REPORT")
                    5 -> ActivityHelper.goBreakPoint(context, "INTENT_ACTION_REPORT")
                    6 -> ActivityHelper.goProgressReport(context, "INTENT_ACTION_REPORT")
                    7 -> ActivityHelper.goLabor(context, "INTENT_ACTION_REPORT")
                    else -> ActivityHelper.goFuture(context, ResUtil.getString(entry.name))
                }
                // Logged after every handled tap, whichever branch ran.
                CLog.d("quick action on click")
            }
        }
    }
}
