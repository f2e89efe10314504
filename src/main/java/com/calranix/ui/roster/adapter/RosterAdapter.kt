/*
 * Renders a list of RosterLabor entries as roster rows. Each row shows the name, the computed age
 * with a suffix, the mobile number, the unit name looked up through RosterManager, and a
 * one-character badge taken from the work-type dictionary key. Tapping a row does one of two
 * things depending on `select`: it either posts a RosterSelectEvent and finishes the hosting
 * activity, or it swaps LaborDetailFragment into content_frame.
 */
package com.calranix.ui.roster.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.RosterLabor
import com.calranix.event.RosterSelectEvent
import com.calranix.ui.roster.LaborDetailFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.FragmentHelper
import com.calranix.utils.RosterManager

/**
 * The click handler casts `context` to BaseActivity, so the adapter must be created with a
 * BaseActivity and not with an application or other context.
 */
class RosterAdapter(var context: Context, var select: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reassigning this property only replaces the field, because the adapter does not notify
     * RecyclerView itself.
     */
    var rosterLaborList: List<RosterLabor> = ArrayList()
    /**
     * This string is resolved once and compared against the badge character to choose the red
     * background.
     */
    private val textTe = SZApplication.string(R.string.te)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_roster, parent, false)
        return RosterHolder(view)
    }

    override fun getItemCount(): Int {
        return rosterLaborList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rosterHolder = holder as RosterAdapter.RosterHolder
        val roster = rosterLaborList[position]
        rosterHolder.textName.text = roster.laborUserName
        // ComUtil derives the age from the birthday, and the localized suffix is appended to that
        // number.
        rosterHolder.textAge.text = ComUtil.getAgeByBirth(roster.birthday).toString() + context.getString(R.string.years_old)
        rosterHolder.textPhone.text = roster.mobile
        // If no unit matches unitId, the safe call yields null, which TextView displays as empty
        // text.
        rosterHolder.textDepartment.text = RosterManager.getInstance().getLaborUnit(roster.unitId)?.unitName
        //岗位图标
        val jobId = DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", roster.jobId)
        // A null or empty key gives a blank badge on the primary background; otherwise the first
        // character is shown, so a key "Abc" shows "A".
        if (jobId.isNullOrEmpty()) {
            rosterHolder.textIcon.text = ""
            rosterHolder.textIcon.setBackgroundResource(R.drawable.bg_round_primary)
        } else {
            rosterHolder.textIcon.text = jobId[0].toString()
            // The red background is chosen only when textTe is exactly that single character,
            // since a longer resource string can never equal a one-character string.
            if (jobId[0].toString() == textTe) {
                rosterHolder.textIcon.setBackgroundResource(R.drawable.bg_round_red)
            } else {
                rosterHolder.textIcon.setBackgroundResource(R.drawable.bg_round_primary)
            }
        }
    }

    inner class RosterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName: TextView = view.findViewById(R.id.text_name)
        val textAge: TextView = view.findViewById(R.id.text_age)
        val textPhone: TextView = view.findViewById(R.id.text_phone)
        val textDepartment: TextView = view.findViewById(R.id.text_department)
        val textIcon: TextView = view.findViewById(R.id.text_icon)
        val textCreditLevel: TextView = view.findViewById(R.id.text_credit_level)

        init {
            view.setOnClickListener {
                // Clicks that arrive while the item is being removed or re-laid out have no
                // position and are ignored instead of indexing the list.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val labor = rosterLaborList[adapterPosition]
                if (select) {
                    // In select mode, the chosen labor is handed back via the event bus before the
                    // activity closes.
                    EventBus.post(RosterSelectEvent(labor))
                    (context as BaseActivity).finish()
                } else {
                    FragmentHelper.replaceFragment(context as BaseActivity, R.id.content_frame, LaborDetailFragment.getInstance(labor.laborUserId))
                }
            }
        }
    }
}
