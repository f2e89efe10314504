/*
 * Binds safety inspection records to list rows, or shows a single placeholder row when there are
 * none. The fragment replaces inspectionList and notifies; getItemCount and getItemViewType then
 * choose between the empty layout and one inspection layout per record. Each bound row turns the
 * dictionary-coded result and handling method into text. It then picks colours, a date icon and
 * which rectification fields show, and finally sets a status badge. Tapping a row opens that
 * inspection's detail fragment in the hosting activity.
 */
package com.calranix.ui.safety.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Inspection
import com.calranix.storage.Preference
import com.calranix.ui.inspection.InspectionViewFragment
import com.calranix.utils.DictManager
import com.calranix.utils.FragmentHelper
import com.calranix.utils.UserManager

class SafetyAdapter(var context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_NOT_EMPTY = 1
    }

    /**
     * Replaced as a whole by the fragment; an empty list yields the placeholder row.
     */
    var inspectionList: ArrayList<Inspection> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        when (viewType) {
            VIEW_TYPE_EMPTY -> {
                val view: View = LayoutInflater.from(context).inflate(R.layout.view_empty, parent, false)
                holder = EmptyViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(context).inflate(R.layout.item_inspection, parent, false)
                holder = SafetyInspectionHolder(view)
            }
        }

        return holder
    }

    /**
     * Example: 0 records give a count of 1, the placeholder; 3 records give 3.
     */
    override fun getItemCount(): Int {
        val size = inspectionList.size
        return if (size > 0) size else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder needs no binding; its text is set once in EmptyViewHolder.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }

        holder as SafetyInspectionHolder
        var inspection = inspectionList[position]

        holder.textDate.text = inspection.inspectTime
        holder.textSafetyStaff.text = UserManager.getInstance().getUserName(inspection.inspectUserId)

        // The result is shown as its dictionary text, and the branches below compare that text
        // with localized strings, so they rely on the dictionary and the string resources
        // matching.
        val inspectStatus = DictManager.getInstance().getDictKey("PROJECT_SAFETY_INSPECT_RESULT", inspection.inspectResult)
        holder.textStatus.text = inspectStatus

        // Rows are recycled, so both branches set every optional field's visibility and the date
        // icon instead of relying on layout defaults.
        if (inspectStatus.equals(context.getString(R.string.normal))) {
            setCompoundDrawables(holder.textDate, R.drawable.ic_safety_green)
            holder.textStatus.setTextColor(context.resources.getColor(R.color.green))

            holder.textDangerCategory.visibility = View.GONE
            holder.textHandleModesValue.visibility = View.GONE
            holder.textHandleModes.visibility = View.GONE
            holder.textRectificationPerson.visibility = View.GONE
            holder.textRectificationPeriod.visibility = View.GONE
        } else {
            holder.textStatus.setTextColor(context.resources.getColor(R.color.red))

            holder.textDangerCategory.visibility = View.VISIBLE
            holder.textHandleModesValue.visibility = View.VISIBLE
            holder.textHandleModes.visibility = View.VISIBLE
            holder.textRectificationPerson.visibility = View.VISIBLE
            holder.textRectificationPeriod.visibility = View.VISIBLE

            val cate = DictManager.getInstance().getDictKey("PROJECT_SAFETY_TROUBLE_TYPE", inspection.troubleType)
            val ways = DictManager.getInstance().getDictKey("PROJECT_SAFETY_TROUBLE_METHOD", inspection.troubleMethod)

            holder.textDangerCategory.text = String.format(context.getString(R.string.danger_category), cate)
            holder.textHandleModesValue.text = ways

            // Publicity-education handling gets yellow and hides the rectification period; any
            // other method shows the period and uses red.
            if (ways.equals(context.getString(R.string.publicity_education))) {
                holder.textHandleModesValue.setTextColor(context.resources.getColor(R.color.yellow))
                holder.textRectificationPeriod.visibility = View.GONE
                setCompoundDrawables(holder.textDate, R.drawable.ic_safety_yellow)
            } else {
                holder.textHandleModesValue.setTextColor(context.resources.getColor(R.color.red))
                holder.textRectificationPeriod.visibility = View.VISIBLE
                setCompoundDrawables(holder.textDate, R.drawable.ic_safety_red)
            }

            holder.textRectificationPerson.text = String.format(
                context.getString(R.string.rectification_person), UserManager.getInstance().getDepStaffName(inspection.rectificateUserId.toString()))
            holder.textRectificationPeriod.text = String.format(context.getString(R.string.rectification_period), inspection.rectificateLastDate)
        }

        // The project name comes from stored preferences, so it is the same on every row.
        holder.textProgram.text = Preference.projectName
        holder.textOddNumbers.text = String.format(context.getString(R.string.odd_numbers), inspection.id.toString())
        holder.textInspectionNotes.text = inspection.remark;

        // Status 0 shows no badge; otherwise the badge follows overdue / status
        if (inspection.status == 0) {
            holder.imgInspectionStatus.visibility = View.GONE
        } else {
            // Pass is the fallback: a null status, or any value other than 1, 2 or 3, keeps this
            // icon.
            var resId: Int = R.drawable.ic_inspection_pass

            // Overdue outranks the status value; for example, status 1 with isOverDue true shows
            // the overdue icon, not the in-progress one.
            if (inspection.isOverDue) {
                resId = R.drawable.ic_inspection_overdue
            } else {
                inspection.status?.let {
                    when (it) {
                        2 -> {
                            resId = R.drawable.ic_inspection_done
                        }
                        3 -> {
                            resId = R.drawable.ic_inspection_pass
                        }
                        1 -> {
                            resId = R.drawable.ic_inspection_doing
                        }
                    }
                }
            }

            holder.imgInspectionStatus.visibility = View.VISIBLE
            holder.imgInspectionStatus.setImageResource(resId)
        }
    }

    /**
     * Puts the icon on the left of the text at its intrinsic size and clears the other three
     * sides.
     */
    private fun setCompoundDrawables(view: TextView, res: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(res), null, null, null)
    }

    override fun getItemViewType(position: Int): Int {
        // Gives the same answer for every position; when the list is empty, the only position is
        // 0, which is the placeholder.
        return if (inspectionList == null || inspectionList.isEmpty()) VIEW_TYPE_EMPTY else VIEW_TYPE_NOT_EMPTY
    }

    /**
     * Placeholder shown as the single row when the list is empty.
     */
    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val desc: TextView

        init {
            desc = view.findViewById(R.id.desc)
            desc.setText(R.string.no_data)
        }
    }

    /**
     * Looks up every row view once, so binding only sets values.
     */
    inner class SafetyInspectionHolder(view: View): RecyclerView.ViewHolder(view) {
        val textDate = view.findViewById<TextView>(R.id.text_date)
        val textSafetyStaff = view.findViewById<TextView>(R.id.text_safety_staff)
        val textStatus = view.findViewById<TextView>(R.id.text_status)
        val textProgram = view.findViewById<TextView>(R.id.text_program)
        val textOddNumbers = view.findViewById<TextView>(R.id.text_odd_numbers)
        val textDangerCategory = view.findViewById<TextView>(R.id.text_danger_category)
        val textInspectionNotes = view.findViewById<TextView>(R.id.text_inspection_notes_value)
        val textHandleModes = view.findViewById<TextView>(R.id.text_handle_modes)
        val textHandleModesValue = view.findViewById<TextView>(R.id.text_handle_modes_value)
        val textRectificationPerson = view.findViewById<TextView>(R.id.text_rectification_person)
        val textRectificationPeriod = view.findViewById<TextView>(R.id.text_rectification_period)
        val imgInspectionStatus = view.findViewById<ImageView>(R.id.img_inspection_status)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Ignores taps that land while the row is detached or its position is pending,
                    // when inspectionList has no matching index.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    var inspection = inspectionList[adapterPosition]
                    // The adapter's context must be a BaseActivity that hosts content_frame, or
                    // this cast fails.
                    FragmentHelper.replaceFragment((context as BaseActivity), R.id.content_frame, InspectionViewFragment.getInstance(inspection.id, true))
                }
            })
        }
    }
}
