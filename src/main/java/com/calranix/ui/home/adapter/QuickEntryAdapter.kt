/*
 * Shows quick-entry tiles as an icon and a name, and turns a tap into navigation. The holder's
 * click listener reads the tapped entry from quickEntries and switches on its numeric id to pick
 * an ActivityHelper screen. Because the holder is an inner class, its listeners read the adapter's
 * current list and context at tap time. quickEntries is public and needs a notify call after it
 * changes.
 */
package com.calranix.ui.home.adapter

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

class QuickEntryAdapter(
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var quickEntries: ArrayList<QuickEntry> = arrayListOf()


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_quick_entry, parent, false)
        return QuickEntryHolder(view)
    }

    override fun getItemCount(): Int {
        return quickEntries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val aggregationHolder = holder as QuickEntryHolder
        val quickEntry = quickEntries[position]
        aggregationHolder.name.setText(quickEntry.name)
        aggregationHolder.image.setImageResource(quickEntry.src)
    }




    /**
     * Listeners are attached once per holder in init rather than on each bind, so the entry is
     * looked up by adapterPosition on every tap.
     */
    inner class QuickEntryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val name: TextView = view.findViewById(R.id.name)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A holder whose item was removed or is not yet laid out reports NO_POSITION,
                    // and indexing the list with it would throw, so the tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val quickEntry = quickEntries[adapterPosition]
                    // Ids 1–3, 6–8 and 14 open their screen in view mode, and 4 opens the labor
                    // screen in board mode. Ids 9, 10, 11 and 15 pass no mode. Any other id, such
                    // as 5, 12 or 13, falls to goFuture with the entry's name resolved as a string
                    // resource.
                    when (quickEntry.id) {
                        1 -> {
                            ActivityHelper.goDailyReport(context, "INTENT_ACTION_VIEW")
                        }
                        2 -> {
                            ActivityHelper.goProgressReport(context,"INTENT_ACTION_VIEW")
                        }
                        3 -> {
                            ActivityHelper.goWarning(context, "INTENT_ACTION_VIEW")
                        }
                        4 -> {
                            ActivityHelper.goLabor(context, "INTENT_ACTION_BOARD")
                        }
                        6 -> {
                            ActivityHelper.goNotice(context,"INTENT_ACTION_VIEW")
                        }
                        7 -> {
                            ActivityHelper.goSafetyInspection(context, "INTENT_ACTION_VIEW")
                        }
                        8 -> {
                            ActivityHelper.goQualityInspection(context,"INTENT_ACTION_VIEW")
                        }
                        9 -> {
                            ActivityHelper.goHealth(context)
                        }
                        10 -> {
                            ActivityHelper.goStudy(context)
                        }
                        11 -> {
                            ActivityHelper.goRoster(context)
                        }
                        14 -> {
                            ActivityHelper.goBreakPoint(context, "INTENT_ACTION_VIEW")
                        }
                        15 -> {
                            ActivityHelper.goCredit(context)
                        }

                        else ->ActivityHelper.goFuture(context, ResUtil.getString(quickEntry.name))
                    }
                    // Runs after the when block, so every tap that passes the position check is
                    // logged, whichever branch ran.
                    CLog.d("quick entry on click")
                }
            })
            view.setOnLongClickListener(object : View.OnLongClickListener {

                // Returning true consumes the long press, so the click navigation does not also
                // fire.
                override fun onLongClick(v: View?): Boolean {
                    CLog.d("quick entry on long click")
                    return true
                }

            })
        }


    }
}
