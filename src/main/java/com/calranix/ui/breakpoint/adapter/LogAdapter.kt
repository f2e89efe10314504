/*
 * Shows the history of a breakpoint check, one card per log entry, each with a date, content text
 * and a horizontal strip of attachments. onBindViewHolder chooses the date and content labels from
 * operateType. It then builds a fresh AttachAdapter for the strip and fills it from the entry's
 * attachment entities. Labels and visibilities are set again on every bind because holders are
 * reused across entries of different types.
 */
package com.calranix.ui.breakpoint.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.Attach
import com.calranix.data.BreakPointCheckLog
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

class LogAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list counts as zero rows, so bind is never called while the list is null.
     */
    var logList: ArrayList<BreakPointCheckLog>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_breakpoint_history, parent, false)
        return LogHolder(view)
    }

    override fun getItemCount(): Int {
        return logList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LogHolder
        val item = logList!![position]
        // Operate types 2 and 3 show acceptance labels, and only 3 shows the rectification
        // deadline; 4 shows rectification labels. Other types get the labels the layout was
        // inflated with and no deadline.
        when (item.operateType) {
            2 -> {
                holder.textDateName.text = context.getString(R.string.acceptance_date)
                holder.textContentName.text = context.getString(R.string.acceptance_request)
                // Every branch sets both deadline views, so a holder reused from a type 3 entry
                // does not keep showing the deadline.
                holder.textRectificationPeriodName.visibility = View.GONE
                holder.textRectificationPeriod.visibility = View.GONE
            }
            3 -> {
                holder.textDateName.text = context.getString(R.string.acceptance_date)
                holder.textContentName.text = context.getString(R.string.acceptance_request)
                holder.textRectificationPeriodName.visibility = View.VISIBLE
                holder.textRectificationPeriod.visibility = View.VISIBLE
                // Only this branch writes the deadline text; other branches hide the view, so any
                // stale text stays unseen.
                holder.textRectificationPeriod.text = item.rectificateLastDate
            }
            4 -> {
                holder.textDateName.text = context.getString(R.string.rectification_date)
                holder.textContentName.text = context.getString(R.string.rectification_reply)
                holder.textRectificationPeriodName.visibility = View.GONE
                holder.textRectificationPeriod.visibility = View.GONE
            }
            else -> {
                holder.textDateName.text = holder.defaultDateName
                holder.textContentName.text = holder.defaultContentName
                holder.textRectificationPeriodName.visibility = View.GONE
                holder.textRectificationPeriod.visibility = View.GONE
            }
        }
        holder.textDate.text = item.operateDate
        holder.textContent.text = item.operateContent
        // A new adapter and layout manager are attached on each bind, so no attachment list
        // carries over from the holder's previous entry.
        holder.attachRecycleView.adapter = AttachAdapter(context, null, false)
        holder.attachRecycleView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Decorations stay on the nested RecyclerView across rebinds, so without this check each
        // bind would add another 20dp spacing.
        if (holder.attachRecycleView.itemDecorationCount == 0) {
            holder.attachRecycleView.addItemDecoration(LinearItemDecoration(0, ComUtil.dpToPx(20)))
        }
        val attachmentEntityList = item.attachmentEntityList
        // With null or empty attachments the strip is hidden and the new adapter is left without
        // attaches.
        if (attachmentEntityList == null || attachmentEntityList.isEmpty()) {
            holder.attachRecycleView.visibility = View.GONE
        } else {
            holder.attachRecycleView.visibility = View.VISIBLE
            val attaches = ArrayList<Attach>()
            for (attachmentEntity in attachmentEntityList) {
                val fileName = attachmentEntity.fileName
                val filePath = attachmentEntity.filePath
                val fileExt = attachmentEntity.fileExt
                val fileSize = attachmentEntity.fileSize
                // Only name, path, extension and size are copied from each entity; the first two
                // Attach arguments are left null.
                attaches.add(Attach(null,
                    null,
                    fileName,
                    filePath,
                    fileExt,
                    fileSize))
            }
            (holder.attachRecycleView.adapter as AttachAdapter).attaches = attaches
            // The attaches were assigned after the adapter was set on the view, so it must be told
            // to redraw.
            holder.attachRecycleView.adapter?.notifyDataSetChanged()
        }
    }

    inner class LogHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val textDateName: TextView = view.findViewById(R.id.text_date_name)
        val textDate: TextView = view.findViewById(R.id.text_date)
        val textContentName: TextView = view.findViewById(R.id.text_content_name)
        val textContent: TextView = view.findViewById(R.id.text_content)
        val attachRecycleView: RecyclerView = view.findViewById(R.id.attach_recycle_view)
        val textRectificationPeriodName: TextView = view.findViewById(R.id.text_rectification_period_name)
        val textRectificationPeriod: TextView = view.findViewById(R.id.text_rectification_period)
        /**
         * Read when the holder is created, before any bind changes the label. Operate types
         * outside 2 to 4 can therefore restore the layout's own text in a recycled holder.
         */
        val defaultDateName: CharSequence = textDateName.text
        val defaultContentName: CharSequence = textContentName.text
    }
}
