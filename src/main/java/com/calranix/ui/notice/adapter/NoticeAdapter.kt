/*
 * Shows notices as RecyclerView rows, each with a level label looked up in the dictionary, the
 * title, the publisher, the view count and the creation date. Callers assign noticeList, which
 * both binding and the row click handler read by position. A tap swaps content_frame to a
 * NoticeFragment for that notice, so the adapter's context must be a BaseActivity.
 */
package com.calranix.ui.notice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Notice
import com.calranix.ui.notice.NoticeFragment
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.FragmentHelper

class NoticeAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null and empty are treated alike: getItemCount returns 0, so onBindViewHolder and the click
     * handler are not reached for a missing list.
     */
    var noticeList: ArrayList<Notice>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false)
        return NoticeHolder(view)
    }

    override fun getItemCount(): Int {
        return if (noticeList == null || noticeList!!.isEmpty()) 0 else noticeList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val realHolder = holder as NoticeHolder
        // The position comes from RecyclerView and stays below getItemCount, so the list is
        // non-null and in range here.
        val notice = noticeList!![position]

        // Turns the stored level code into display text through the "PROJECT_NOTICE_LEVEL"
        // dictionary, the same key NoticeViewModel loads.
        realHolder.textImportant.text = DictManager.getInstance()
            .getDictKey("PROJECT_NOTICE_LEVEL", notice.noticeLevel)
        realHolder.textContent.text = notice.title
        // Builds text of the form "<publisher label>:<createUserName>".
        realHolder.textPublisher.text = context.getString(R.string.notice_publisher) + ":" + notice.createUserName
        realHolder.textViews.text = notice.views.toString()
        // createTime is a long that is formatted as year-month-day with no time of day.
        realHolder.textDate.text = ComUtil.convertLongToTime(notice.createTime, "yyyy-MM-dd")
    }

    inner class NoticeHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textImportant: TextView = view.findViewById(R.id.text_important)
        val textContent: TextView = view.findViewById(R.id.text_content)
        val textPublisher: TextView = view.findViewById(R.id.text_publisher)
        val textViews: TextView = view.findViewById(R.id.text_views)
        val textDate: TextView = view.findViewById(R.id.text_date)
        val imageIcon: ImageView = view.findViewById(R.id.image_icon)

        init {
            view.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or the data is
                // changing, and indexing with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val selectNotice = noticeList!![adapterPosition]
                // The cast throws ClassCastException if the adapter was built with a Context that
                // is not a BaseActivity.
                FragmentHelper.replaceFragment(
                    this@NoticeAdapter.context as BaseActivity,
                    R.id.content_frame,
                    NoticeFragment.getInstance(selectNotice)
                )
            }
        }
    }
}
