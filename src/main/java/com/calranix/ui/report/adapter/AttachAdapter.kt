/*
 * Shows attachment thumbnails in a RecyclerView, loading each image with Glide from the first
 * non-null of uri, bitmap and oUrl. In edit mode the list ends with an extra "add" cell. Taps and
 * deletes go to attachListener. With no listener, a tap on a real attachment opens
 * ActivityHelper.goAttach with the whole list and the tapped index. Binding and both click
 * handlers read attaches directly, so callers that change it must tell the adapter.
 */
package com.calranix.ui.report.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calranix.R
import com.calranix.data.Attach
import com.calranix.ui.report.AttachListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import kotlinx.android.synthetic.main.item_attach.view.*

class AttachAdapter(var context: Context, var attachListener: AttachListener?, var edit: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var attaches = ArrayList<Attach>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_attach, parent, false)
        return AttachHolder(view)
    }

    // In edit mode one extra trailing item serves as the "add attachment" button
    override fun getItemCount(): Int {
        return if(edit) attaches.size + 1 else attaches.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attachHolder = holder as AttachHolder
        // Positions from attaches.size onward are the trailing add cell: with 3 attachments in
        // edit mode the count is 4, and position 3 shows bg_attach with no delete button.
        if(position < attaches.size) {
            val attach = attaches[position]
            // Sources are tried in order uri, bitmap, oUrl; if all three are null, nothing is
            // loaded for this item.
            if(attach.uri!= null) {
                Glide.with(context).load(attach.uri).into(attachHolder.image)
            }else if(attach.bitmap != null) {
                Glide.with(context).load(attach.bitmap).into(attachHolder.image)
            }else if(attach.oUrl !=null){
                Glide.with(context).load(attach.oUrl).into(attachHolder.image)
            }
            // Delete is offered only in edit mode, where onDelete receives the item's position.
            if(edit) attachHolder.delete.visibility = View.VISIBLE
            else attachHolder.delete.visibility = View.GONE
        }else{
            attachHolder.image.setImageResource(R.drawable.bg_attach)
            attachHolder.delete.visibility = View.GONE
        }
    }

    inner class AttachHolder(view: View): RecyclerView.ViewHolder(view){
        val image = view.image
        val delete = view.delete

        init {
            image.setOnClickListener {
                // Only a valid position inside attaches counts as a real attachment; any other
                // position, such as the add cell, falls through to onAdd.
                if(adapterPosition != RecyclerView.NO_POSITION && adapterPosition < attaches.size){
                    // A listener takes precedence over the default viewer navigation.
                    if(attachListener != null) attachListener?.onClick(adapterPosition)
                    else {
                        CLog.d("LogAdapter attach $adapterPosition onClick" )
                        ActivityHelper.goAttach(context, attaches, adapterPosition)
                    }
                } else{
                    attachListener?.onAdd()
                }
                CLog.d("attach on click")
            }

            delete.setOnClickListener{
                // Ignores taps while the holder is detached from an adapter position.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                attachListener?.onDelete(adapterPosition)
                CLog.d("delete attach on click")
            }
        }
    }
}
