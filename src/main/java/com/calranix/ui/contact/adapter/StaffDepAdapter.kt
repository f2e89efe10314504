/*
 * Shows an organisation tree of StaffDep nodes as a flat RecyclerView list. Each row is a root,
 * company, department or staff entry, chosen from the node's type and level. Expanding a node
 * splices its direct children into staffDepList right after it. Collapsing removes every visible
 * descendant, which keeps each expanded node's subtree as one contiguous block. Selection works in
 * one of two modes: multi-select stores isSelected on the nodes and spreads it down the child
 * lists, while single-select keeps one staff id in selectId. The two getSelect methods read the
 * result back from the tree.
 */
package com.calranix.ui.contact.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.StaffDep
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper

/**
 * isSelect switches staff rows from a call button to a select icon. isMultiSelect shows select
 * icons on every row kind and makes selection cascade through subtrees.
 */
class StaffDepAdapter(var context: Context,
                      var isSelect: Boolean = false,
                      var isMultiSelect: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the rows currently shown, in display order. Each node's child list holds the full
     * subtree, whether or not it is shown, and expand/collapse copies nodes between the two.
     */
    var staffDepList: ArrayList<StaffDep> = ArrayList()
    /**
     * Id of the single staff entry chosen in single-select mode. An empty string means nothing is
     * chosen.
     */
    var selectId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The view type comes from getItemViewType, so each holder class always matches the cast
        // made in onBindViewHolder. An unknown type falls back to the staff layout.
        var vh = when (viewType) {
            VIEW_TYPE_ROOT -> RootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_root, parent, false))
            VIEW_TYPE_COMPANY -> CompanyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_company, parent, false))
            VIEW_TYPE_DEP -> DepViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_dep, parent, false))
            VIEW_TYPE_STAFF -> StaffViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_staff, parent, false))
            else -> StaffViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_staff, parent, false))
        }

        return vh
    }

    override fun getItemViewType(position: Int): Int {
        // The staff check comes first, so a type "2" node is a staff row at any level. Otherwise
        // level picks the row kind. For example, type "1" at level 1 gives VIEW_TYPE_COMPANY, and
        // level 3 gives VIEW_TYPE_DEP.
        return staffDepList[position].run {
            if (type == "2") {
                VIEW_TYPE_STAFF
            } else {
                if (level == 0) {
                    VIEW_TYPE_ROOT
                } else if (level == 1) {
                    VIEW_TYPE_COMPANY
                } else {
                    VIEW_TYPE_DEP
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return staffDepList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var viewType = getItemViewType(position)
        when (viewType) {
            VIEW_TYPE_ROOT -> {
                var viewHolder = holder as RootViewHolder
                var staffDep = staffDepList[position]
                viewHolder.textName.setText(staffDep.name)
                // typeCode 1..6 each pick their own icon. Null or any other value falls through to
                // ic_dep_7.
                var resId = when (staffDep.typeCode) {
                    1 -> R.drawable.ic_dep_1
                    2 -> R.drawable.ic_dep_2
                    3 -> R.drawable.ic_dep_3
                    4 -> R.drawable.ic_dep_4
                    5 -> R.drawable.ic_dep_5
                    6 -> R.drawable.ic_dep_6
                    else -> R.drawable.ic_dep_7
                }
                viewHolder.imgIcon.setImageResource(resId)

                if (staffDep.isExpand) {
                    viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_down)
                } else {
                    viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_right)
                }

                // The arrow's end margin is changed in place and assigned back. Recycled holders
                // keep the previous margin, so both branches must set it.
                var layoutParams = viewHolder.imgArrow.layoutParams as RelativeLayout.LayoutParams

                if (isMultiSelect) {
                    viewHolder.imgSelect.visibility = View.VISIBLE
                    if (staffDep.isSelected) {
                        viewHolder.imgSelect.setImageResource(R.drawable.ic_select)
                    } else {
                        viewHolder.imgSelect.setImageResource(R.drawable.ic_unselect)
                    }

                    // In multi-select mode the 36dp margin moves the arrow clear of the select
                    // icon. Otherwise the margin is reset to 0.
                    layoutParams.setMarginEnd(ViewHelper.dp2px(context, 36f))
                } else {
                    viewHolder.imgSelect.visibility = View.GONE
                    layoutParams.setMarginEnd(ViewHelper.dp2px(context, 0f))
                }

                viewHolder.imgArrow.layoutParams = layoutParams

                // Rows with typeCode 7 hide the expand arrow. A click on the row body opens the
                // roster instead of expanding (see RootViewHolder).
                if (staffDep.typeCode != null && staffDep.typeCode == 7) {
                    viewHolder.imgArrow.visibility = View.GONE
                } else {
                    viewHolder.imgArrow.visibility = View.VISIBLE
                }

            }
            VIEW_TYPE_COMPANY -> {
                var viewHolder = holder as CompanyViewHolder
                var staffDep = staffDepList[position]
                viewHolder.textName.setText(staffDep.name)

                var resId = when (staffDep.typeCode) {
                    1 -> R.drawable.ic_dep_1
                    2 -> R.drawable.ic_dep_2
                    3 -> R.drawable.ic_dep_3
                    4 -> R.drawable.ic_dep_4
                    5 -> R.drawable.ic_dep_5
                    6 -> R.drawable.ic_dep_6
                    else -> R.drawable.ic_dep_7
                }
                viewHolder.imgIcon.setImageResource(resId)

                if (staffDep.isExpand) {
                    viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_down)
                } else {
                    viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_right)
                }
                var layoutParams = viewHolder.imgArrow.layoutParams as RelativeLayout.LayoutParams
                if (isMultiSelect) {
                    viewHolder.imgSelect.visibility = View.VISIBLE
                    if (staffDep.isSelected) {
                        viewHolder.imgSelect.setImageResource(R.drawable.ic_select)
                    } else {
                        viewHolder.imgSelect.setImageResource(R.drawable.ic_unselect)
                    }
                    layoutParams.setMarginEnd(ViewHelper.dp2px(context, 36f))
                } else {
                    viewHolder.imgSelect.visibility = View.GONE
                    layoutParams.setMarginEnd(ViewHelper.dp2px(context, 0f))
                }
                viewHolder.imgArrow.layoutParams = layoutParams
            }
            VIEW_TYPE_DEP -> {
                var viewHolder = holder as DepViewHolder
                var staffDep = staffDepList[position]
                viewHolder.textName.setText(staffDep.name)
                if (staffDep.isExpand) {
                    viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_down)
                } else {
                    viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_right)
                }
                var layoutParams = viewHolder.imgArrow.layoutParams as RelativeLayout.LayoutParams
                if (isMultiSelect) {
                    viewHolder.imgSelect.visibility = View.VISIBLE
                    if (staffDep.isSelected) {
                        viewHolder.imgSelect.setImageResource(R.drawable.ic_select)
                    } else {
                        viewHolder.imgSelect.setImageResource(R.drawable.ic_unselect)
                    }
                    // Department rows use a 16dp base margin, plus 36dp for the select icon, which
                    // gives 52dp.
                    layoutParams.setMarginEnd(ViewHelper.dp2px(context, 52f))
                } else {
                    viewHolder.imgSelect.visibility = View.GONE
                    layoutParams.setMarginEnd(ViewHelper.dp2px(context, 16f))
                }
                viewHolder.imgArrow.layoutParams = layoutParams
            }
            VIEW_TYPE_STAFF -> {
                var viewHolder = holder as StaffViewHolder
                var staffDep = staffDepList[position]
                viewHolder.textName.setText(staffDep.name)
                // The String id is parsed with toInt here and in the call handler, so staff ids
                // must be numeric strings or binding throws.
                viewHolder.textPosition.setText(UserManager.getInstance().getPosition(staffDep.id.toInt()))
                // The staff icon comes from the department id that UserManager returns for this
                // staff id. The mapping to ic_dep_1..7 is the same as for root and company rows.
                var resId = when (UserManager.getInstance().getDepId(staffDep.id)) {
                    1 -> R.drawable.ic_dep_1
                    2 -> R.drawable.ic_dep_2
                    3 -> R.drawable.ic_dep_3
                    4 -> R.drawable.ic_dep_4
                    5 -> R.drawable.ic_dep_5
                    6 -> R.drawable.ic_dep_6
                    else -> R.drawable.ic_dep_7
                }
                viewHolder.imgIcon.setImageResource(resId)

                // In select mode the call button is swapped for the select icon. Multi-select
                // reads the node's own isSelected flag, while single-select compares the row's id
                // with selectId.
                if (isSelect) {
                    viewHolder.imgCall.visibility = View.GONE
                    viewHolder.imgSelect.visibility = View.VISIBLE

                    if (isMultiSelect) {
                        if (staffDep.isSelected) {
                            viewHolder.imgSelect.setImageResource(R.drawable.ic_select)
                        } else {
                            viewHolder.imgSelect.setImageResource(R.drawable.ic_unselect)
                        }
                    } else {
                        if (selectId == staffDep.id) {
                            viewHolder.imgSelect.setImageResource(R.drawable.ic_select)
                        } else {
                            viewHolder.imgSelect.setImageResource(R.drawable.ic_unselect)
                        }
                    }
                } else {
                    viewHolder.imgSelect.visibility = View.GONE
                    viewHolder.imgCall.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Toggles a row between expanded and collapsed. NO_POSITION is ignored because holders can
     * fire clicks while a layout change is pending.
     */
    fun onClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        var staffDep = staffDepList[position]
        // The insert and remove counts must match what the list really gains or loses. Otherwise
        // RecyclerView's item bookkeeping goes out of sync.
        if (staffDep.isExpand) {
            if (staffDep.child != null && staffDep.child!!.isNotEmpty()) {
                var recursiveSize = onClick(staffDep, staffDep.isExpand)
                // The removed rows are the contiguous block right below the clicked row, so the
                // range starts at position + 1 with the count the recursion returns.
                notifyItemRangeRemoved(position + 1, recursiveSize)
            }
        } else {
            if (staffDep.child != null && staffDep.child!!.isNotEmpty()) {
                // Only direct children are inserted, and they are always collapsed at this point:
                // the collapse path resets every descendant's isExpand to false.
                staffDepList.addAll(position + 1, staffDep.child!!)
                notifyItemRangeInserted(position + 1, staffDep.child!!.size)
            }
        }
        // The flag flips after the list change, so the branch above reads the old state. The row
        // is rebound so the arrow switches between right and down.
        staffDep.isExpand = !staffDep.isExpand
        notifyItemChanged(position)
    }

    // Collapses the expanded subtree and returns the number of rows removed from the list
    private fun onClick(staffDep: StaffDep, isExpand: Boolean): Int {
        if (isExpand) {
            // Example: a node has 3 children and one of them is expanded with 2 children of its
            // own. That gives 3 + 2 + 0 + 0 = 5 rows removed.
            var removeSize = 0
            if (staffDep.child != null && staffDep.child!!.isNotEmpty()) {
                removeSize = staffDep.child!!.size
                staffDep.child!!.forEach {
                    // The recursion runs before this level's removeAll, so deeper rows leave the
                    // list first. Resetting isExpand means a later expand of the parent shows the
                    // children collapsed.
                    removeSize += onClick(it, it.isExpand)
                    it.isExpand = false
                }
                staffDepList.removeAll(staffDep.child!!)
            }
            return removeSize
        } else {
            return 0
        }
    }

    fun onSelect(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        var staffDep = staffDepList[position]
        // Setting a new state is the negation of the clicked node's own flag. The new state is
        // then pushed to the whole subtree.
        onSelect(staffDep, !staffDep.isSelected)
        // A full refresh is used because the changed descendants can be anywhere in the visible
        // list. Parents of the clicked node are left as they were.
        notifyDataSetChanged()
    }

    /**
     * Sets the flag on the node and every descendant, including descendants that are not shown.
     * This keeps hidden rows consistent when they are expanded later.
     */
    private fun onSelect(staffDep: StaffDep, isSelect: Boolean) {
        staffDep.isSelected = isSelect
        if (staffDep.child != null && staffDep.child!!.isNotEmpty()) {
            staffDep.child!!.forEach {
                onSelect(it, isSelect)
            }
        }
    }

    fun getSelectStaffDep(): StaffDep? {
        // An empty selectId means no single selection, so it returns null without searching.
        return if (selectId == "") null else getSelectStaffDep(staffDepList, selectId)
    }

    /**
     * Depth-first search by id. It checks each node before descending into its child list and
     * returns the first match, or null when nothing matches.
     */
    private fun getSelectStaffDep(staffDepList: ArrayList<StaffDep>?, id: String): StaffDep? {
        if (staffDepList == null || staffDepList.isEmpty()) {
            return null
        }
        staffDepList.forEach {
            if (it.id == id) {
                return it
            } else {
                var dep = getSelectStaffDep(it.child, id)
                if (dep != null) {
                    return dep
                }
            }
        }
        return null
    }

    /**
     * Starts from the visible list. Expanded nodes appear both in this list and in their parent's
     * child list, so the same node can be reached twice.
     */
    fun getSelectStaffDepList(): ArrayList<StaffDep> {
        return getSelectStaffDepList(staffDepList)
    }

    // Departments are only traversed; staff and type 7 entries are collected when selected
    private fun getSelectStaffDepList(staffDepList: ArrayList<StaffDep>): ArrayList<StaffDep> {
        var selectList = ArrayList<StaffDep>()
        staffDepList.forEach {
            // Neither a staff nor a typeCode 7 entry, so it is not collected. Only its children
            // are searched. Staff and typeCode 7 entries in the else-branch are never descended
            // into.
            if (it.type != "2" && (it.typeCode == null || it.typeCode != 7)) {
                if (it.child != null && it.child!!.isNotEmpty()) {
                    selectList.addAll(getSelectStaffDepList(it.child!!))
                }
            } else if (it.isSelected) {
                selectList.add(it)
            }
        }
        // Removes the duplicates reached both through the flat list and through a parent's child
        // list. It keeps first-seen order and compares entries with contains, which uses equals.
        var selectList1 = ArrayList<StaffDep>()
        selectList.forEach {
            if (!selectList1.contains(it)) {
                selectList1.add(it)
            }
        }
        return selectList1
    }

    inner class RootViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions make a layout missing any of these ids fail when the holder is
         * created.
         */
        val textName = view.findViewById<TextView>(R.id.text_root_name)!!
        val imgIcon = view.findViewById<ImageView>(R.id.img_root_icon)!!
        val imgArrow = view.findViewById<ImageView>(R.id.img_root_arrow)!!
        val imgSelect = view.findViewById<ImageView>(R.id.img_root_select)!!

        init {
            imgArrow.setOnClickListener {
                CLog.d("img_root_arrow on click")
                // adapterPosition can be NO_POSITION (-1) while a layout change is pending;
                // onClick ignores it.
                onClick(adapterPosition)
            }

            // The row body on a root entry either opens the roster for typeCode 7 or toggles
            // expansion. The roster is opened only when the adapter is not in select mode.
            view.setOnClickListener {
                CLog.d("view on click")
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                var staffDep = staffDepList[adapterPosition]
                if (staffDep.typeCode != null && staffDep.typeCode == 7) {
                    if (!isSelect) {
                        ActivityHelper.goRoster(context)
                    }
                } else {
                    onClick(adapterPosition)
                }
            }

            // Root rows show this icon only in multi-select mode. onSelect drops NO_POSITION
            // itself.
            imgSelect.setOnClickListener {
                onSelect(adapterPosition)
            }

        }
    }

    inner class CompanyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName = view.findViewById<TextView>(R.id.text_company_name)!!
        val imgIcon = view.findViewById<ImageView>(R.id.img_company_icon)!!
        val imgArrow = view.findViewById<ImageView>(R.id.img_company_arrow)!!
        val imgSelect = view.findViewById<ImageView>(R.id.img_company_select)!!

        init {
            // On company rows, a click on the arrow or on the row body does the same thing: it
            // toggles expansion.
            imgArrow.setOnClickListener {
                CLog.d("img_company_icon on click")
                onClick(adapterPosition)
            }

            view.setOnClickListener {
                CLog.d("view on click")
                onClick(adapterPosition)
            }

            imgSelect.setOnClickListener {
                onSelect(adapterPosition)
            }
        }
    }

    inner class DepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName = view.findViewById<TextView>(R.id.text_dep_name)!!
        val imgArrow = view.findViewById<ImageView>(R.id.img_dep_arrow)!!
        val imgSelect = view.findViewById<ImageView>(R.id.img_dep_select)!!

        init {
            // Department rows behave like company rows: both the arrow and the body toggle
            // expansion, and the select icon cascades selection.
            imgArrow.setOnClickListener {
                CLog.d("img_dep_arrow on click")
                onClick(adapterPosition)
            }

            view.setOnClickListener {
                CLog.d("view on click")
                onClick(adapterPosition)
            }

            imgSelect.setOnClickListener {
                onSelect(adapterPosition)
            }
        }
    }

    inner class StaffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName = view.findViewById<TextView>(R.id.text_staff_name)!!
        val textPosition = view.findViewById<TextView>(R.id.text_staff_position)!!
        val imgIcon = view.findViewById<ImageView>(R.id.img_staff_icon)!!
        val imgCall = view.findViewById<ImageView>(R.id.img_staff_call)!!
        val imgSelect = view.findViewById<ImageView>(R.id.img_staff_select)!!

        init {
            // Looks up the mobile number by the numeric staff id and hands it to
            // ActivityHelper.call.
            imgCall.setOnClickListener {
                CLog.d("imgCall on click")
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                var staffDep = staffDepList[adapterPosition]
                var mobile = UserManager.getInstance().getMobile(staffDep.id.toInt())
                ActivityHelper.call(mobile!!,context)
            }

            imgSelect.setOnClickListener {
                // Multi-select toggles isSelected. Single-select toggles selectId between this id
                // and empty. The full refresh clears the check mark on the previously chosen row
                // wherever it is.
                if (isMultiSelect) {
                    onSelect(adapterPosition)
                } else {
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    var staffDep = staffDepList[adapterPosition]
                    selectId = if (selectId == staffDep.id) "" else staffDep.id
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val VIEW_TYPE_ROOT = 0
        const val VIEW_TYPE_COMPANY = 1
        const val VIEW_TYPE_DEP = 2
        const val VIEW_TYPE_STAFF = 3
    }

}
