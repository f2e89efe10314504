/*
 * Shows a two-level roster tree as one flat list in a RecyclerView. Group nodes appear as
 * collapsible rows and worker nodes as detail rows. Expanding a group inserts its children right
 * after it in laborDepList. Collapsing removes all of its visible descendants, and each change is
 * followed by the matching notify call so the list and the view stay in step. Worker rows look up
 * their labor data through RosterManager and DictManager each time they are bound. Tapping a
 * worker row either returns the choice to the caller or opens a detail screen, so the context must
 * be a BaseActivity.
 */
package com.calranix.ui.roster.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.LaborDep
import com.calranix.event.RosterSelectEvent
import com.calranix.ui.roster.LaborDetailFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.CLog
import com.calranix.utils.DictManager
import com.calranix.utils.FragmentHelper
import com.calranix.utils.RosterManager

/**
 * 班组树形adapter
 */
class RosterTreeAdapter(var context: Context,
                        var select: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_ROOT = 0
        const val VIEW_TYPE_LEAF = 1
    }

    /**
     * The rows currently on screen, in display order: index equals adapter position. Code that
     * changes it from outside must call a matching notify method.
     */
    var laborDepList = ArrayList<LaborDep>()

    /**
     * Compared with the first character of a work-type dict key to pick the red icon background.
     */
    private val textTe = SZApplication.string(R.string.te)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_ROOT -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_roster_root, parent, false)
                holder = RootViewHolder(view)
            }
            VIEW_TYPE_LEAF -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_roster, parent, false)
                holder = LeafViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_roster, parent, false)
                holder = LeafViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Only level 1 gives a leaf row. Level 0 and every other level, for example 2, give a root row
     * with an arrow.
     */
    override fun getItemViewType(position: Int): Int {
        val item = laborDepList[position]
        return when (item.level) {
            0 -> {
                VIEW_TYPE_ROOT
            }
            1 -> {
                VIEW_TYPE_LEAF
            }
            else -> {
                VIEW_TYPE_ROOT
            }
        }
    }

    override fun getItemCount(): Int {
        return laborDepList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            VIEW_TYPE_ROOT -> {
                holder as RootViewHolder
                val item = laborDepList[position]
                holder.textName.text = item.name
                if (item.isExpand) {
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_down)
                } else {
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_right)
                }
            }
            VIEW_TYPE_LEAF -> {
                holder as LeafViewHolder
                val item = laborDepList[position]
                // The id is converted to Int for the lookup. If no labor is found, age is computed
                // from a null birthday, and the phone and department are set to null.
                val labor = RosterManager.getInstance().getLabor(item.id.toInt())
                holder.textName.text = item.name
                holder.textAge.text = "${ComUtil.getAgeByBirth(labor?.birthday)}${context.getString(R.string.years_old)}"
                holder.textPhone.text = labor?.mobile
                holder.textDepartment.text = RosterManager.getInstance().getLaborUnit(labor?.unitId)?.unitName
                // The icon shows the first character of the key. When the key is null or empty,
                // the icon text is blank with the primary background.
                val dictKey = DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", labor?.jobId)
                if (dictKey.isNullOrEmpty()) {
                    holder.textIcon.text = ""
                    holder.textIcon.setBackgroundResource(R.drawable.bg_round_primary)
                } else {
                    holder.textIcon.text = dictKey[0].toString()
                    if (dictKey[0].toString() == textTe) {
                        holder.textIcon.setBackgroundResource(R.drawable.bg_round_red)
                    } else {
                        holder.textIcon.setBackgroundResource(R.drawable.bg_round_primary)
                    }
                }
            }
        }
    }

    /**
     * 展开/收缩
     */
    fun onClick(position: Int) {
        // Clicks can arrive while the holder is detached or the list is relayouting. In that case
        // there is no valid index.
        if (position == RecyclerView.NO_POSITION) return
        val laborDep = laborDepList[position]
        if (laborDep.isExpand) {
            if (!laborDep.child.isNullOrEmpty()) {
                // Example: a group has 2 children and one of them is expanded with 3 children. The
                // helper returns 2 + 3 = 5, so rows position+1 to position+5 are reported removed.
                val i = onClick(laborDep, laborDep.isExpand)
                //这里i是被移除的节点个数
                notifyItemRangeRemoved(position + 1, i)
            }
        } else {
            if (!laborDep.child.isNullOrEmpty()) {
                // Only direct children are inserted. Collapsing resets their isExpand to false, so
                // after re-expansion they show collapsed.
                laborDepList.addAll(position + 1, laborDep.child!!)
                notifyItemRangeInserted(position + 1, laborDep.child!!.size)
            }
        }
        // The flag is flipped only after the list is changed, because the helper reads the current
        // expanded state. notifyItemChanged rebinds the row so the arrow matches the new state.
        laborDep.isExpand = !laborDep.isExpand
        notifyItemChanged(position)
    }

    /**
     * 收起的时候,返回它的孩子节点个数(其孩子的孩子总和的个数)
     */
    private fun onClick(dep: LaborDep, isExpand: Boolean): Int {
        // A collapsed node's children are not in the list, so they count as 0 removed rows.
        if (isExpand) {
            var num = 0
            if (!dep.child.isNullOrEmpty()) {
                num += dep.child!!.size
                dep.child!!.forEach {
                    // The recursion runs before the flag is reset, so deeper visible rows are
                    // removed while the child still reads as expanded.
                    num += onClick(it, it.isExpand)
                    it.isExpand = false
                }
                // Removes every element of laborDepList that equals one of the children.
                laborDepList.removeAll(dep.child!!)
            }
            return num
        }
        return 0
    }

    inner class RootViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val textName: TextView = item.findViewById(R.id.text_root_name)
        val imgArrow: ImageView = item.findViewById(R.id.img_root_arrow)

        init {
            // Both the arrow and the whole row call onClick, so either one toggles the group.
            imgArrow.setOnClickListener {
                CLog.d("img_root_arrow on click")
                onClick(adapterPosition)
            }

            item.setOnClickListener {
                CLog.d("view on click")
                onClick(adapterPosition)
            }
        }
    }

    inner class LeafViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val textName: TextView = item.findViewById(R.id.text_name)
        val textAge: TextView = item.findViewById(R.id.text_age)
        val textPhone: TextView = item.findViewById(R.id.text_phone)
        val textDepartment: TextView = item.findViewById(R.id.text_department)
        val textIcon: TextView = item.findViewById(R.id.text_icon)

        init {
            item.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val labor = laborDepList[adapterPosition]
                // In select mode the looked-up labor, which may be null, is posted and the hosting
                // activity is closed. Otherwise the detail fragment replaces content_frame. Both
                // branches cast context to BaseActivity.
                if (select) {
                    val labor = RosterManager.getInstance().getLabor(labor.id.toInt())
                    EventBus.post(RosterSelectEvent(labor))
                    (context as BaseActivity).finish()
                } else {
                    FragmentHelper.replaceFragment(context as BaseActivity, R.id.content_frame, LaborDetailFragment.getInstance(labor.id.toInt()))
                }
            }
        }
    }

}
