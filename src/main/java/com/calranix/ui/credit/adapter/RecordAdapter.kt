/*
 * Binds credit records into list rows and opens a record's detail screen on tap. The creditList
 * reference is set from outside (RecordsFragment shares its own list), and rows read it live both
 * when bound and when clicked, so the list must not shrink without a notify. A tap replaces the
 * content_frame fragment of the hosting activity with CreditDetailFragment for that record.
 */
package com.calranix.ui.credit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Credit
import com.calranix.ui.credit.CreditDetailFragment
import com.calranix.utils.DictManager
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ResUtil

class RecordAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context = context
    var creditList: ArrayList<Credit>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_credit_record, parent, false)
        return RecordHolder(view)
    }

    override fun getItemCount(): Int {
        return if (creditList != null && !creditList.isNullOrEmpty()) creditList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rHolder = holder as RecordHolder
        // The non-null assertion holds because getItemCount reports 0 rows while creditList is
        // null.
        val item = creditList!![position]

        rHolder.textResult.text = DictManager.getInstance().getDictKey("PROJECT_LABOR_CREDIT_RESULT", item.creditType)

        // Result types "01" and "03" are shown in red, "02" and "04" in green, and any other code
        // in the default dark text colour; the label itself is the dictionary entry for the same
        // code.
        val textColor = when (item.creditType) {
            "01" -> R.color.red
            "02" -> R.color.green
            "03" -> R.color.red
            "04" -> R.color.green
            else -> {
                R.color.textDark
            }
        }

        rHolder.textResult.setTextColor(ResUtil.getColor(textColor))

        rHolder.textDate.text = item.inDate
        rHolder.textName.text = item.lbrUserName
        rHolder.textContent.text = item.remark
    }

    inner class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textDate: TextView = view.findViewById(R.id.text_date)
        val textResult: TextView = view.findViewById(R.id.text_result)
        val textName: TextView = view.findViewById(R.id.text_name)
        val textContent: TextView = view.findViewById(R.id.text_content)


        init {
            view.setOnClickListener {
                // adapterPosition is read at click time so the right record opens after the list
                // has changed. It is -1 during a pending layout, and then the click is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = creditList!![adapterPosition]
                // The context given to the constructor must be a BaseActivity whose layout has
                // content_frame; any other context makes this cast throw.
                FragmentHelper.replaceFragment(
                    context as BaseActivity,
                    R.id.content_frame,
                    CreditDetailFragment.getInstance(item)
                )

            }
        }
    }
}
