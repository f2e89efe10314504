/*
 * Shows a list of breakpoint checks in a RecyclerView, with a single placeholder row reading "no
 * data" when the list is empty. getItemViewType looks only at whether breakPointList is empty, so
 * every row is either that placeholder or a check card, and onCreateViewHolder and
 * onBindViewHolder both branch on that type. Each card fills its text from the check plus lookups
 * in UserManager, DictManager and Preference. Tapping a card swaps the activity's content frame
 * for the detail fragment of that check's id.
 */
package com.calranix.ui.breakpoint.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.BreakPointCheck
import com.calranix.storage.Preference
import com.calranix.ui.breakpoint.BreakPointViewFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.FragmentHelper
import com.calranix.utils.UserManager

class BreakPointAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Count, type and bind all read this list directly, so after filling or replacing it the
     * caller must notify the adapter before the rows change.
     */
    var breakPointList = ArrayList<BreakPointCheck>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_EMPTY -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.view_empty, parent, false)
                EmptyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_breakpoint, parent, false)
                BreakPointHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Always at least one row so the empty view can be shown
        return breakPointList.size.coerceAtLeast(1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder's text is set once in its holder's init, so there is nothing to bind
        // here.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) return
        // This cast holds because a non-empty list makes every position the card type.
        holder as BreakPointHolder
        val item = breakPointList[position]
        holder.textDate.text = item.appTime
        // A status of 0 shows the applicant's name as the handler; every other status shows the
        // checker's name.
        holder.textHandleStaff.text = if (item.status == 0) UserManager.getInstance().getUserName(
            item.appUserId
        ) else UserManager.getInstance()
            .getUserName(item.checkUserId)
        holder.textProgram.text = Preference.projectName
        // The id is passed to the odd_numbers format string as text.
        holder.textOddNumbers.text =
            String.format(context.getString(R.string.odd_numbers), item.id.toString())
        // Each field is its label resource followed by a full-width colon and then the value.
        holder.textApplyStaff.text = context.getString(R.string.application_account) + "：" +
                UserManager.getInstance().getUserName(item.appUserId)
        holder.textCategory.text =
            context.getString(R.string.acceptance_category) + "：" + DictManager.getInstance()
                .getDictKey("PROJECT_BREAKPOINT_CHECK_TYPE", item.checkType)
        holder.textSite.text = context.getString(R.string.acceptance_site) + "：" + item.checkPosition
        holder.textAcceptanceAccount.text =
            context.getString(R.string.acceptance_account) + "：" + UserManager.getInstance()
                .getUserName(item.checkUserId)
        holder.textRemarks.text = context.getString(R.string.remarks) + "："
        holder.textRemarksValue.text = item.remark
        // Status 1 and 0 have their own strings; any other value, including unknown ones, shows
        // the pass string.
        holder.textStatus.text = context.getString(
            when (item.status) {
                1 -> R.string.break_point_status_app
                0 -> R.string.break_point_status_back
                else -> R.string.break_point_status_pass
            }
        )
        // The overdue icon appears only for status 0 when ComUtil.isOverDue is true for the
        // rectification date. Both branches set visibility because a recycled holder may still
        // show the icon from an earlier check.
        if (item.status == 0
            && ComUtil.isOverDue(item.rectificateLastDate)
        ) {
            holder.imgStatus.visibility = View.VISIBLE
        } else {
            holder.imgStatus.visibility = View.GONE
        }
    }

    /**
     * The type depends on the whole list, not on the position. For example, with size 0 the count
     * is 1 and position 0 gets the empty type; with size 3 all three positions get the card type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (breakPointList.isEmpty()) {
            VIEW_TYPE_EMPTY
        } else VIEW_TYPE_NOT_EMPTY
    }

    inner class BreakPointHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val textDate: TextView = view.findViewById(R.id.text_date)
        val textHandleStaff: TextView = view.findViewById(R.id.text_handle_staff)
        val textStatus: TextView = view.findViewById(R.id.text_status)
        val textProgram: TextView = view.findViewById(R.id.text_program)
        val textOddNumbers: TextView = view.findViewById(R.id.text_odd_numbers)
        val textApplyStaff: TextView = view.findViewById(R.id.text_apply_staff)
        val textCategory: TextView = view.findViewById(R.id.text_category)
        val textSite: TextView = view.findViewById(R.id.text_site)
        val textAcceptanceAccount: TextView = view.findViewById(R.id.text_acceptance_account)
        val textRemarks: TextView = view.findViewById(R.id.text_remarks)
        val textRemarksValue: TextView = view.findViewById(R.id.text_remarks_value)
        var imgStatus: ImageView = view.findViewById(R.id.img_status)

        init {
            view.setOnClickListener {
                // Guards clicks that arrive while the holder is being removed or rebound; using -1
                // as an index would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = breakPointList[adapterPosition]
                // The context must be a BaseActivity with a content_frame container, or this cast
                // fails on click.
                FragmentHelper.replaceFragment(
                    context as BaseActivity, R.id.content_frame,
                    BreakPointViewFragment.getInstance(item.id)
                )
            }
        }
    }

    inner class EmptyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val desc: TextView = view.findViewById(R.id.desc)

        init {
            desc.setText(R.string.no_data)
        }
    }

    companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_NOT_EMPTY = 1
    }
}
