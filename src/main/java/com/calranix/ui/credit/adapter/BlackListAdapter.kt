/*
 * Binds a list of LaborInfo workers into roster rows, each showing name, age, mobile, unit name
 * and a credit-level badge. The caller assigns blackList and notifies the adapter; until then the
 * adapter reports no rows. Unit names and level labels come from RosterManager and DictManager
 * lookups keyed by the worker's fields.
 */
package com.calranix.ui.credit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.LaborInfo
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.RosterManager

class BlackListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context: Context = context
    var blackList: ArrayList<LaborInfo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_roster, parent, false)
        return BlackListHolder(view)
    }

    /**
     * Returns 0 for both a null and an empty list, so onBindViewHolder is only reached with a
     * non-empty list.
     */
    override fun getItemCount(): Int {
        return if (blackList != null && !blackList.isNullOrEmpty()) blackList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val rHolder = holder as BlackListHolder
        val item = blackList?.get(position)
        rHolder.textName.text = item?.userName
        // Age is computed from the birthday, and the localized years-old suffix is appended
        // directly after the number.
        rHolder.textAge.text = "${ComUtil.getAgeByBirth(item?.birthday)}${context.getString(R.string.years_old)}"
        rHolder.textPhone.text = item?.mobile
        rHolder.textIcon.setBackgroundResource(R.drawable.ic_credit)
        rHolder.textDepartment.text = RosterManager.getInstance().getLaborUnitNameByRosterId(item?.id)
        rHolder.textCreditLevel.text = DictManager.getInstance().getDictKey("COMMON_CREDIT_LEVEL", item?.creditLevel)

        // Levels "01" to "03" share green, "04" is yellow, and "05", any other code or a null item
        // all fall to red.
        val color = when (item?.creditLevel) {
            "01" -> R.color.green
            "02" -> R.color.green
            "03" -> R.color.green
            "04" -> R.color.yellow
            "05" -> R.color.red
            else -> R.color.red
        }

        rHolder.textCreditLevel.setBackgroundResource(color)
    }

    inner class BlackListHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName: TextView = view.findViewById(R.id.text_name)
        val textAge: TextView = view.findViewById(R.id.text_age)
        val textPhone: TextView = view.findViewById(R.id.text_phone)
        val textDepartment: TextView = view.findViewById(R.id.text_department)
        val textIcon: TextView = view.findViewById(R.id.text_icon)
        val textCreditLevel: TextView = view.findViewById(R.id.text_credit_level)
    }
}
