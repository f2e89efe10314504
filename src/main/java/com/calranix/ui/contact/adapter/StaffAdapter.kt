/*
 * Binds Staff items into contact rows, filling name and mobile from UserManager by user id and
 * picking a department icon. The constructor flags choose one of three modes. Call mode shows a
 * call button that dials the mobile number. Single-select mode tracks one row in selectPosition,
 * and multi-select mode toggles the select flag on each Staff. The holder's click listeners change
 * that state and request a redraw, and callers read the choice back through getSelectStaff or
 * getSelectStaffList.
 */
package com.calranix.ui.contact.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.Staff
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper

/**
 * isMultiSelect only takes effect when isSelect is true; with isSelect false every row shows the
 * call button instead.
 */
class StaffAdapter(var context: Context,
                   var isSelect: Boolean = false,
                   var isMultiSelect: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not redraw by itself; the caller must call a notify method
     * afterwards.
     */
    var staffList: List<Staff> = ArrayList()
    /**
     * Adapter position of the single selected row, or -1 for none; it is an index, so it points at
     * whatever Staff sits there in staffList.
     */
    var selectPosition = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false)

        return StaffHolder(view)
    }

    override fun getItemCount(): Int {
        return staffList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as StaffHolder

        val staff = staffList[position]

        holder.textName.text = UserManager.getInstance().getUserName(staff.userId)
        holder.textPhone.text = UserManager.getInstance().getMobile(staff.userId)
        holder.textDepartment.text = staff.depName

        // Department ids 1 to 6 get their own icon; any other value, such as 0 or 9, falls to
        // ic_dep_7.
        val icon = when(UserManager.getInstance().getDepId(staff.userId.toString())) {
            1 -> R.drawable.ic_dep_1
            2 -> R.drawable.ic_dep_2
            3 -> R.drawable.ic_dep_3
            4 -> R.drawable.ic_dep_4
            5 -> R.drawable.ic_dep_5
            6 -> R.drawable.ic_dep_6
            else -> R.drawable.ic_dep_7
        }
        holder.imgIcon.setImageResource(icon)

        //select status
        if (isSelect) {
            holder.imgCall.visibility = View.GONE
            holder.imgSelect.visibility = View.VISIBLE

            // Both branches set the image explicitly because holders are recycled, so a row must
            // not keep the previous item's checkmark.
            if (isMultiSelect) {
                if (staff.select) {
                    holder.imgSelect.setImageResource(R.drawable.ic_select)
                }
                else {
                    holder.imgSelect.setImageResource(R.drawable.ic_unselect)
                }
            }
            else {
                if (position == selectPosition) {
                    holder.imgSelect.setImageResource(R.drawable.ic_select)
                }
                else {
                    holder.imgSelect.setImageResource(R.drawable.ic_unselect)
                }
            }
        }
        else {
            holder.imgCall.visibility = View.VISIBLE
            holder.imgSelect.visibility = View.GONE
        }
    }

    /**
     * Returns null both when nothing is selected (-1) and when selectPosition lies outside
     * staffList, for example after the list shrank.
     */
    fun getSelectStaff(): Staff? {
        if (selectPosition in 0 until staffList.size) {
            return staffList[selectPosition]
        }
        else {
            return null
        }
    }

    /**
     * Builds a new list of the flagged Staff in list order; it is empty when none are flagged.
     */
    fun getSelectStaffList(): ArrayList<Staff> {
        val list = ArrayList<Staff>()

        staffList.forEach {
            if (it.select) {
                list.add(it)
            }
        }

        return list
    }

    /**
     * Inner so its listeners can read staffList, context and selectPosition and call the adapter's
     * notify methods.
     */
    inner class StaffHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val textName = itemView.findViewById<TextView>(R.id.text_name)
        val textPhone = itemView.findViewById<TextView>(R.id.text_phone)
        val textDepartment = itemView.findViewById<TextView>(R.id.text_department)
        val imgCall = itemView.findViewById<ImageView>(R.id.img_call)
        val imgIcon = itemView.findViewById<ImageView>(R.id.img_icon)
        val imgSelect = itemView.findViewById<ImageView>(R.id.img_select)


        init {
            imgCall.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    CLog.d("imgCall on click")
                    // adapterPosition is NO_POSITION while the row is not bound to an item;
                    // indexing staffList with it would throw.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val staff = staffList[adapterPosition]
                    val phone = UserManager.getInstance().getMobile(staff.userId)
                    if (phone.isNullOrEmpty()) {
                        ViewHelper.showToast(R.string.no_mobile)
                    }
                    else {
                        ActivityHelper.call(phone, context)
                    }
                }
            })

            //select status
            imgSelect.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    CLog.d("imgSelect on click")
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    if (isMultiSelect) {
                        val staff = staffList[adapterPosition]
                        staff.select = !staff.select
                        // Only this row's flag changed, so refreshing the single item is enough.
                        notifyItemChanged(adapterPosition)
                    }
                    else {
                        // Tapping the selected row clears it, and tapping another row moves the
                        // selection there. The whole list is redrawn because the previously
                        // selected row must lose its checkmark too.
                        selectPosition = if (selectPosition == adapterPosition) -1 else adapterPosition
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
