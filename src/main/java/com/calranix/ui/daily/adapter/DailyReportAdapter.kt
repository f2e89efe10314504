/*
 * Shows a list of DailyReportSimple entries, one row each, from the public dailyReports list.
 * Callers must fill that list and notify the adapter themselves, since it never does so. Each
 * bound row shows the report fields and a read marker. The edit icon appears only on reports
 * created by the logged-in user. Clicking a row or its edit icon replaces the content_frame
 * fragment of the hosting BaseActivity.
 */
package com.calranix.ui.daily.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.base.SZApplication
import com.calranix.data.DailyReportSimple
import com.calranix.ui.daily.DailyReportDetailFragment
import com.calranix.ui.daily.DailyReportFragment
import com.calranix.utils.FragmentHelper
import com.calranix.utils.ResUtil

/**
 * context must be a BaseActivity, because the click handlers cast it to one.
 */
class DailyReportAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dailyReports: ArrayList<DailyReportSimple> = ArrayList()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_daily_report, parent, false)
        return DailyReportHolder(view)
    }

    override fun getItemCount(): Int {
        return dailyReports.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val dailyReportHolder: DailyReportHolder = (holder as DailyReportHolder)
        val dailyReportSimple: DailyReportSimple = dailyReports[position]
        dailyReportHolder.date.text = dailyReportSimple.logDate
        dailyReportHolder.reporter.text = dailyReportSimple.createUserName
        dailyReportHolder.content.text = dailyReportSimple.workContent
        dailyReportHolder.program.text = dailyReportSimple.projectName
        // The title is built from the title_full format string, with the report title filling its
        // placeholder.
        dailyReportHolder.title.text = String.format(
            ResUtil.getString(R.string.title_full),
            dailyReportSimple.title
        )
        // Only status 1 shows the read marker; any other value hides it. Both branches are needed
        // because recycled rows keep the visibility set for earlier items.
        if (dailyReportSimple.status != 1) dailyReportHolder.read.visibility =
            View.GONE else dailyReportHolder.read.visibility = View.VISIBLE
        val createUser = dailyReportSimple.createUser
        val user = SZApplication.instance.user
        // If no user is logged in, or the ids differ, the edit icon is hidden.
        if (user != null && createUser == user.userId) {
            dailyReportHolder.edit.visibility = View.VISIBLE
        } else {
            dailyReportHolder.edit.visibility = View.GONE
        }
    }

    inner class DailyReportHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val date: TextView
        val reporter: TextView
        val program: TextView
        val title: TextView
        val content: TextView
        val edit: ImageView
        val read: ImageView

        init {
            date = view.findViewById(R.id.date)
            reporter = view.findViewById(R.id.reporter)
            program = view.findViewById(R.id.program)
            title = view.findViewById(R.id.title)
            content = view.findViewById(R.id.content)
            edit = view.findViewById(R.id.edit)
            read = view.findViewById(R.id.read)
            // The position is looked up at click time rather than bind time, so the click acts on
            // whichever report now sits in the row. It opens the detail screen for that report's
            // id.
            view.setOnClickListener(View.OnClickListener { view ->
                val dailyReportSimple: DailyReportSimple = dailyReports[getAdapterPosition()]
                FragmentHelper.replaceFragment(
                    (context as BaseActivity),
                    R.id.content_frame,
                    DailyReportDetailFragment.getInstance(
                        dailyReportSimple.id
                    )
                )
            })
            // The edit icon opens DailyReportFragment for the same report id in the same
            // container, instead of the detail screen.
            view.findViewById<ImageView>(R.id.edit).setOnClickListener({
                FragmentHelper.replaceFragment((context as BaseActivity), R.id.content_frame,
                    DailyReportFragment.getInstance(dailyReports[getAdapterPosition()].id))
            })
        }
    }
}
