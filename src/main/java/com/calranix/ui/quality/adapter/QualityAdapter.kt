/*
 * Binds inspection records into RecyclerView rows and shows one placeholder row when the list is
 * empty. Each row's colours, icons and visible hazard rows are chosen by comparing dictionary
 * lookups with localized strings. Every branch sets visibility explicitly because holders are
 * reused. Tapping a row hands a detail fragment for that inspection's id to FragmentHelper. The
 * owner assigns inspectionList and calls notifyDataSetChanged, and the adapter never changes the
 * list itself.
 */
package com.calranix.ui.quality.adapter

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
import kotlin.math.max

class QualityAdapter(
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by position both in binding and in clicks, so replace it as a whole and notify
     * afterwards.
     */
    var inspectionList: ArrayList<Inspection> = arrayListOf()

    /**
     * Ignores position: either every row is a data row or the single row is the placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (inspectionList.isNotEmpty()) VIEW_TYPE_NOT_EMPTY else VIEW_TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_EMPTY -> {
                var view = LayoutInflater.from(context).inflate(R.layout.view_empty, parent, false)
                holder = EmptyViewHolder(view)
            }
            else -> {
                var view = LayoutInflater.from(context).inflate(R.layout.item_inspection, parent, false)
                holder = SafetyInspectionHolder(view)
            }
        }

        return holder
    }

    /**
     * Never below 1, so an empty list still shows a row: size 0 gives count 1 with type
     * VIEW_TYPE_EMPTY, and size 3 gives 3.
     */
    override fun getItemCount(): Int {
            return max(inspectionList.size, 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder's text is set once in its holder, so nothing is bound here.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }

        // The cast holds because every non-empty view type is created as a SafetyInspectionHolder.
        var holder = holder as SafetyInspectionHolder

        var inspection = inspectionList.get(position)
        holder.textDate.text = inspection.inspectTime
        holder.textSafetyStaff.text = UserManager.getInstance().getUserName(inspection.inspectUserId)

        // The result text is compared with the localized normal string below, so the dictionary
        // text and the string resource must match exactly for the no-hazard branch.
        var statusName = DictManager.getInstance().getDictKey("PROJECT_SAFETY_INSPECT_RESULT", inspection.inspectResult)
        holder.textStatus.text = statusName

        // No hazard: green date icon, with all hazard and rectification rows hidden.
        if (statusName.equals(context.getString(R.string.normal))) {
            // 无隐患
            setCompoundDrawables(holder.textDate, R.drawable.ic_quality_green)
            holder.textStatus.setTextColor(context.resources.getColor(R.color.green))
            holder.textDangerCategory.visibility = View.GONE
            holder.textHandleModesValue.visibility = View.GONE
            holder.textHandleModes.visibility = View.GONE
            holder.textRectificationPerson.visibility = View.GONE
            holder.textRectificationPeriod.visibility = View.GONE
        } else {
            // 有隐患
            holder.textStatus.setTextColor(context.resources.getColor(R.color.red))
            holder.textDangerCategory.visibility = View.VISIBLE
            holder.textHandleModesValue.visibility = View.VISIBLE
            holder.textHandleModes.visibility = View.VISIBLE
            holder.textRectificationPerson.visibility = View.VISIBLE
            holder.textRectificationPeriod.visibility = View.VISIBLE

            // Hazard type and handling method come from the quality dictionaries, while the result
            // above uses a safety dictionary key.
            val dangerCategory = DictManager.getInstance().getDictKey("PROJECT_QUALITY_TROUBLE_TYPE", inspection.troubleType)
            val rectificationMeasures = DictManager.getInstance().getDictKey("PROJECT_QUALITY_TROUBLE_METHOD", inspection.troubleMethod)

            holder.textDangerCategory.text = String.format(context.getString(R.string.danger_category), dangerCategory)
            holder.textHandleModesValue.text = rectificationMeasures

            // A publicity-education measure gets yellow text and a yellow icon and has no
            // rectification period row; any other measure is red with the period shown.
            if (rectificationMeasures.equals(context.getString(R.string.publicity_education))) {
                holder.textHandleModesValue.setTextColor(context.resources.getColor(R.color.yellow))
                holder.textRectificationPeriod.visibility = View.GONE
                setCompoundDrawables(holder.textDate, R.drawable.ic_quality_yellow)
            } else {
                holder.textHandleModesValue.setTextColor(context.resources.getColor(R.color.red))
                holder.textRectificationPeriod.visibility = View.VISIBLE
                setCompoundDrawables(holder.textDate, R.drawable.ic_quality_red)
            }



            // The staff lookup takes the user id as a string, so the id is converted first.
            holder.textRectificationPerson.text = String.format(context.getString(R.string.rectification_person), UserManager.getInstance().getDepStaffName(inspection.rectificateUserId.toString()))
            holder.textRectificationPeriod.text = String.format(context.getString(R.string.rectification_period), inspection.rectificateLastDate)
        }

        // The fields below are set for every result, whether hazard or not.
        this.apply {
            holder.textProgram.text = Preference.projectName
            holder.textOddNumbers.text = String.format(context.getString(R.string.odd_numbers), inspection.id.toString())
            holder.textInspectionNotes.text = inspection.remark

            // Status icon: 0 hides it. Otherwise overdue wins over status, 2 shows done, 1 shows
            // in progress, and 3 or any other value keeps the pass icon. Example: status 2 with
            // isOverDue true shows the overdue icon.
            if (inspection.status == 0) {
                holder.imgInspectionStatus.visibility = View.GONE
            } else {
                var imgInspectionStatusId = R.drawable.ic_inspection_pass
                if (inspection.isOverDue) {
                    imgInspectionStatusId = R.drawable.ic_inspection_overdue
                } else {
                    when (inspection.status) {
                        2 -> {
                            imgInspectionStatusId = R.drawable.ic_inspection_done
                        }
                        3 -> {
                        }
                    // 1——进行中
                        1 -> {
                            imgInspectionStatusId = R.drawable.ic_inspection_doing
                        }
                    }
                }

                holder.imgInspectionStatus.visibility = View.VISIBLE
                holder.imgInspectionStatus.setImageResource(imgInspectionStatusId)
            }


        }
    }

    /**
     * Puts the drawable on the left of the text at its intrinsic size and clears the other three
     * sides.
     */
    private fun setCompoundDrawables(view: TextView, res: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(res), null, null, null)
    }

    /**
     * Looks up each child view once per holder, so binding only assigns values.
     */
    inner class SafetyInspectionHolder(view: View) : RecyclerView.ViewHolder(view) {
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
            view.setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) while the layout is updating, so such
                // clicks are ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Hands FragmentHelper the detail fragment for this record's id with
                // content_frame; context must be a BaseActivity or the cast throws.
                var inspection = inspectionList.get(adapterPosition)
                FragmentHelper.replaceFragment(
                    context as BaseActivity,
                    R.id.content_frame,
                    InspectionViewFragment.getInstance(inspection.id, false)
                )
            }
        }
    }

    /**
     * Placeholder row whose text is fixed to the no-data string when it is created.
     */
    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var desc = view.findViewById<TextView>(R.id.desc)

        init {
            desc.setText(R.string.no_data)
        }
    }

    companion object {
        /**
         * These values only tell the placeholder from data rows, so they just need to differ.
         */
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_NOT_EMPTY = 1
    }
}
