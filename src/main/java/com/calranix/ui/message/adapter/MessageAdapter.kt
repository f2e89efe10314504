/*
 * Binds messages to rows that show an icon, the content text and a formatted push date, and opens
 * a message's screen when its row is tapped. The list is replaced from outside, and the caller
 * must then notify the adapter. Rows are read by position from that list both when binding and
 * when clicking.
 */
package com.calranix.ui.message.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.Message
import com.calranix.utils.ComUtil
import com.calranix.utils.MessageHelper

class MessageAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means no rows: getItemCount reports 0, so onBindViewHolder is never reached with a null
     * list.
     */
    var messageList: List<Message>? = null
    var context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_message, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return messageList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only MessageHolder is created in onCreateViewHolder, so this cast holds for every row.
        holder as MessageHolder
        val message = messageList!!.get(position)
        // The unread badge is hidden on every bind, whatever the message holds.
        holder.textUnread.visibility = View.GONE
        holder.textContent.text = message.messageContent
        holder.textDate.text = ComUtil.convertLongToMessageDate(message.requestPushTime)
        holder.imgIcon.setImageResource(MessageHelper.getMessageIcon(message))
    }

    /**
     * Inner so the click handler can read the adapter's current list and context.
     */
    inner class MessageHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val imgIcon: ImageView
        val textUnread: TextView
        val textDate: TextView
        val textContent: TextView

        init {
            imgIcon = view.findViewById(R.id.img_icon)
            textUnread = view.findViewById(R.id.text_unread)
            textDate = view.findViewById(R.id.text_date)
            textContent = view.findViewById(R.id.text_content)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition is NO_POSITION (-1) while the list is being refreshed; a
                    // click at that moment is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val message = messageList!!.get(adapterPosition)
                    val messageIntent = MessageHelper.getMessageIntent(context, message, false)
                    // A null intent means the message has no screen to open, and the tap does
                    // nothing.
                    if (messageIntent != null) {
                        context.startActivity(messageIntent)
                    }
                }
            })
        }
    }
}
