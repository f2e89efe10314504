/*
 * Binds labor certificates into list rows that show the name, number and validity period, each
 * after a label, plus up to two attachment images loaded with Glide. The caller supplies rows
 * through certificateList, and a null list counts as empty. Taps on a row's edit or delete icon go
 * to the listener as that row's adapter position. The holder is an inner class, so it reads the
 * adapter's current listener at tap time, and replacing or clearing the listener affects rows that
 * already exist.
 */
package com.calranix.ui.labor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calranix.R
import com.calranix.data.LaborCertificate
import com.calranix.ui.labor.CertificateListener

/**
 * The constructor's listener only seeds the mutable listener property, so a caller can later swap
 * it or set it to null to ignore taps.
 */
class CertificateAdapter(var context: Context, listener: CertificateListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This stays null until the caller assigns it; nothing here calls notify after a change, so
     * the caller must do that.
     */
    var certificateList: ArrayList<LaborCertificate>? = null
    var listener: CertificateListener? = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CertificateHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_certificate,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return certificateList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val labourHolder = holder as CertificateHolder
        val certificate = certificateList?.get(position)
        // Each label string is joined directly to the value, with no separator added here.
        labourHolder.textName.text =
            context.getString(R.string.certificate_name) + certificate?.licenseName
        labourHolder.textNumber.text =
            context.getString(R.string.certificate_number) + certificate?.licenseNumber
        labourHolder.textPeriod.text =
            context.getString(R.string.validity_period) + certificate?.licenseValidity
        val list = certificate?.attachmentEntityList
        // The branch depends on the attachment count: none or a null list hides both images, one
        // shows only the first, and two or more show the first two. For example, three attachments
        // show list[0] and list[1], and list[2] is not shown.
        if (list.isNullOrEmpty()) {
            // Both images are hidden on purpose because holders are recycled, and a row that once
            // showed images would otherwise keep them.
            labourHolder.attachOne.visibility = View.GONE
            labourHolder.attachTwo.visibility = View.GONE
        } else if (list.size == 1) {
            labourHolder.attachOne.visibility = View.VISIBLE
            labourHolder.attachTwo.visibility = View.GONE
            Glide.with(context).load(list[0].filePath).into(labourHolder.attachOne)
        } else {
            labourHolder.attachOne.visibility = View.VISIBLE
            labourHolder.attachTwo.visibility = View.VISIBLE
            Glide.with(context).load(list[0].filePath).into(labourHolder.attachOne)
            Glide.with(context).load(list[1].filePath).into(labourHolder.attachTwo)
        }
    }

    /**
     * This is an inner class so the click handlers can reach the adapter's listener property.
     */
    inner class CertificateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textName: TextView = itemView.findViewById(R.id.text_name)
        val textNumber: TextView = itemView.findViewById(R.id.text_number)
        val textPeriod: TextView = itemView.findViewById(R.id.text_period)
        val attachOne: ImageView = itemView.findViewById(R.id.attach_one)
        val attachTwo: ImageView = itemView.findViewById(R.id.attach_two)
        /**
         * The edit and delete icons get click handlers only; onBindViewHolder never changes them.
         */
        val imgEdit: ImageView = itemView.findViewById(R.id.img_edit)
        val imgDelete: ImageView = itemView.findViewById(R.id.img_delete)

        init {
            imgEdit.setOnClickListener {
                // The position is read at tap time, so it follows later inserts and removals. It
                // can be NO_POSITION (-1) while the row is being removed, and then the tap is
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.onEdit(adapterPosition)
            }
            imgDelete.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.onDelete(adapterPosition)
            }
        }
    }

}
