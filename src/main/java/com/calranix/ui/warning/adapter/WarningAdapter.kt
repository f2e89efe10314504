/*
 * Shows a list of warnings in a RecyclerView, and shows a single "no data" row when the list is
 * empty. getItemCount and getItemViewType decide which case applies. With no warnings there is one
 * row of the empty type, so onCreateViewHolder inflates the empty layout and onBindViewHolder
 * returns early. Otherwise each row is filled from one Warning, and tapping it opens that
 * warning's detail fragment in the hosting activity.
 */
package com.calranix.ui.warning.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Warning
import com.calranix.ui.warning.WarningViewFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ProjectManager
import com.calranix.utils.ResUtil
import com.calranix.utils.WarningHelper

class WarningAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter reads this list on every bind and click, so after changing it callers need a
     * notify call before the rows update.
     */
    var warningList = arrayListOf<Warning>()

    companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_NOT_EMPTY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Every type other than EMPTY gets the warning row layout.
        if (viewType != VIEW_TYPE_EMPTY) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_warning, parent, false)
            holder = WarningHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.view_empty, parent, false)
            holder = EmptyViewHolder(view)
        }
        return holder
    }

    // Always at least one row, so the empty view is shown when there is no data
    override fun getItemCount(): Int {
        return warningList.size.coerceAtLeast(1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row has nothing to bind, and returning before the cast keeps EmptyViewHolder
        // from reaching it and throwing.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) return
        holder as WarningHolder

        val warning = warningList[position]
        holder.textDate.text = ComUtil.convertLongToTime(
            warning.createTime,
            "yyyy-MM-dd HH:mm:ss"
        )
        holder.textLevel.text =
            String.format(context.getString(R.string.warning_level), warning.alarmLevel)
        // If no project matches the id, the safe call yields null and the text is cleared rather
        // than keeping a value from an earlier bind.
        val project = ProjectManager.getInstance().getProject(warning.projectId)
        holder.textProgram.text = project?.projectName
        holder.textOddNumbers.text =
            String.format(context.getString(R.string.odd_numbers), "${warning.id}")
        holder.textObject.text =
            String.format(context.getString(R.string.warning_object), warning.alarmObject)
        holder.textItem.text =
            String.format(context.getString(R.string.warning_item), warning.alarmItem)
        holder.textSettingValue.text = String.format(context.getString(R.string.warning_setting_value), warning.settingValueDesc)
        holder.textRealValue.text = String.format(context.getString(R.string.warning_real_value), warning.realValueDesc)
        // Holders are recycled, so visibility is set on every bind instead of relying on the
        // inflated state.
        holder.textHandleUser.visibility = View.GONE
        holder.imgStatus.visibility = View.VISIBLE
        // Only status 0 gets the to-do icon, and every other value, including unknown codes, gets
        // the done icon.
        when (warning.status) {
            0 -> {
                holder.imgStatus.setImageResource(R.drawable.ic_status_todo)
            }
            else -> {
                holder.imgStatus.setImageResource(R.drawable.ic_status_done)
            }
        }
        // Level 1 gets a red background, and any other level, for example 2 or 3, gets yellow.
        when (warning.alarmLevel) {
            1 -> {
                holder.textLevel.setBackgroundColor(ResUtil.getColor(R.color.red))
            }
            else -> {
                holder.textLevel.setBackgroundColor(ResUtil.getColor(R.color.yellow))
            }
        }
        setCompoundDrawables(holder.textDate, WarningHelper.getWarningIcon(warning))
    }

    private fun setCompoundDrawables(view: TextView, @DrawableRes res: Int) {
        val drawable = context.resources.getDrawable(res)
        // Passing null for top, right and bottom clears any drawables a recycled view still holds
        // in those slots.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on position. With data every row
        // is NOT_EMPTY, and with none the single row from getItemCount is EMPTY.
        return if (warningList.isNullOrEmpty()) VIEW_TYPE_EMPTY else VIEW_TYPE_NOT_EMPTY
    }

    inner class WarningHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textDate = view.findViewById<TextView>(R.id.text_date)
        val textLevel = view.findViewById<TextView>(R.id.text_level)
        val textProgram = view.findViewById<TextView>(R.id.text_program)
        val textOddNumbers = view.findViewById<TextView>(R.id.text_odd_numbers)
        val textObject = view.findViewById<TextView>(R.id.text_object)
        val textItem = view.findViewById<TextView>(R.id.text_item)
        val textSettingValue = view.findViewById<TextView>(R.id.text_setting_value)
        val textRealValue = view.findViewById<TextView>(R.id.text_real_value)
        val imgStatus = view.findViewById<ImageView>(R.id.img_status)
        val textHandleUser = view.findViewById<TextView>(R.id.text_handle_user)

        init {
            view.setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) if the row is clicked while it is being
                // removed or rebound, so such clicks are ignored.
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = warningList[pos]
                // The adapter's context must be a BaseActivity or this cast throws. The new
                // fragment takes the place of whatever is in content_frame and receives both the
                // id and the warning.
                FragmentHelper.replaceFragment(
                    context as BaseActivity, R.id.content_frame, WarningViewFragment.getInstance(item.id, item)
                )
            }
        }
    }

    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val desc = view.findViewById<TextView>(R.id.desc)

        init {
            // Set once at creation, since onBindViewHolder never updates the empty row.
            desc.setText(R.string.no_data)
        }
    }

}
