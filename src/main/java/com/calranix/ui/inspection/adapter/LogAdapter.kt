/*
 * Binds inspection log entries to rows that show a date, a content text and a horizontal strip of
 * attachments. Each bind picks the row's two labels from the entry's operateType. It restores the
 * labels the layout was inflated with for other types, so a recycled row never keeps a label from
 * its previous entry. It then rebuilds the attachment strip with a new AttachAdapter filled from
 * the entry's attachmentEntityList. logList is read on every bind, so it must be set before rows
 * are requested.
 */
package com.calranix.ui.inspection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.Attach
import com.calranix.data.InspectionLog
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

/**
 * The context inflates rows, resolves label strings and builds the nested layout manager and
 * adapter.
 */
class LogAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When null, the adapter reports zero rows; onBindViewHolder indexes it with !!, so it must
     * not become null while rows are bound.
     */
    var logList: ArrayList<InspectionLog>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_inspection_history, parent, false)
        return LogHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0 rows.
        return logList?.let { if (it.isEmpty()) 0 else it.size } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LogHolder).let { h ->
            val log = logList!![position]

            // Types 2, 3 and 4 set their own labels; other types get the labels the layout
            // was inflated with.
            when (log.operateType) {
                // Operation type 2 shows rectification labels.
                2 -> {
                    h.textDateName.text = context.getString(R.string.rectification_date)
                    h.textContentName.text = context.getString(R.string.rectification_reply)
                }
                // Types 3 and 4 share the reexamination labels.
                3, 4 -> {
                    h.textDateName.text = context.getString(R.string.reexamined_date)
                    h.textContentName.text = context.getString(R.string.reexamined_request)
                }
                else -> {
                    // These values come from the holder, not from resources, so they match
                    // whatever text the layout XML carries.
                    h.textDateName.text = h.defaultDateName
                    h.textContentName.text = h.defaultContentName
                }
            }

            h.textDate.text = log.operateDate
            h.textContent.text = log.operateContent

            // A new adapter is installed on every bind, and its list is only filled below when
            // this entry has attachments.
            var attachAdapter = AttachAdapter(context, null, false)
            h.attachRecycleView.adapter = attachAdapter

            // The layout manager is replaced each bind as well; only the item decoration is
            // guarded against being added twice.
            h.attachRecycleView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Recycled holders already carry the spacing decoration
            if (h.attachRecycleView.itemDecorationCount == 0) {
                h.attachRecycleView.addItemDecoration(
                    LinearItemDecoration(
                        0,
                        ComUtil.dpToPx(20)
                    )
                )
            }

            // A null or empty attachment list hides the strip completely instead of showing an
            // empty row.
            if (log.attachmentEntityList.isNullOrEmpty()) {
                h.attachRecycleView.visibility = View.GONE
            } else {
                h.attachRecycleView.visibility = View.VISIBLE

                // Each attachment's name, path, extension and size are copied into an Attach, with
                // the first two constructor arguments null.
                var attaches = ArrayList<Attach>()
                log.attachmentEntityList!!.forEach {
                    attaches.add(Attach(null, null, it.fileName, it.filePath, it.fileExt, it.fileSize))
                }
                (h.attachRecycleView.adapter as AttachAdapter).attaches = attaches
                // The refresh is needed because the list is assigned after the adapter is already
                // attached to the RecyclerView.
                h.attachRecycleView.adapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Looks up the row's views once, when the holder is created, so later binds reuse them.
     */
    inner class LogHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textDateName: TextView = view.findViewById(R.id.text_date_name)
        val textDate: TextView = view.findViewById(R.id.text_date)
        val textContentName: TextView = view.findViewById(R.id.text_content_name)
        val textContent: TextView = view.findViewById(R.id.text_content)
        val attachRecycleView: RecyclerView = view.findViewById(R.id.attach_recycle_view)
        /**
         * Captured at construction, before any bind overwrites the label, so the else branch in
         * onBindViewHolder can restore it on a recycled holder.
         */
        val defaultDateName: CharSequence = textDateName.text
        val defaultContentName: CharSequence = textContentName.text
    }
}
