/*
 * Lists a worker's LaborCertificate entries, showing each one's name, number and validity period
 * after a localized label. A null or empty list shows no rows. The detail link on a row converts
 * that certificate's attachments into Attach objects with transAttach. It then replaces
 * content_frame with an ImagePagerFragment opened at the first image.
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
import com.calranix.data.Attach
import com.calranix.data.Attachment
import com.calranix.data.LaborCertificate
import com.calranix.ui.report.ImagePagerFragment
import com.calranix.utils.FragmentHelper

class RosterCertificateAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var certificateList: ArrayList<LaborCertificate>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_roster_certificate, parent, false)
        return CertificateHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty here, so onBindViewHolder is never reached while
        // certificateList is null.
        return if (certificateList.isNullOrEmpty()) 0 else certificateList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val certificateHolder = holder as CertificateHolder
        val certificate = certificateList?.get(position)
        // String concatenation turns a null licenseName, licenseNumber or licenseValidity into the
        // literal text "null" after the label.
        certificateHolder.textName.text = context.getString(R.string.certificate_name) + certificate?.licenseName
        certificateHolder.textNumber.text = context.getString(R.string.certificate_number) + certificate?.licenseNumber
        certificateHolder.textPeriod.text = context.getString(R.string.validity_period) + certificate?.licenseValidity
    }

    /**
     * Each Attachment becomes an Attach with the first two arguments null and name, path,
     * extension and size copied in order. A null or empty input yields an empty list, never null.
     */
    internal fun transAttach(attachments: ArrayList<Attachment>?): ArrayList<Attach> {
        val list = ArrayList<Attach>()
        if (!attachments.isNullOrEmpty()) {
            for (attachment in attachments) {
                list.add(Attach(null, null, attachment.fileName, attachment.filePath, attachment.fileExt, attachment.fileSize))
            }
        }
        return list
    }

    /**
     * 资质证书
     */
    inner class CertificateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName: TextView
        val textNumber: TextView
        val textPeriod: TextView
        private val textDetail: TextView

        init {
            textName = view.findViewById(R.id.text_name)
            textNumber = view.findViewById(R.id.text_number)
            textPeriod = view.findViewById(R.id.text_period)
            textDetail = view.findViewById(R.id.text_detail)
            textDetail.setOnClickListener {
                // Clicks on a row without a bound position are dropped before the list is indexed.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val certificate = certificateList?.get(adapterPosition)
                // Index 0 makes the pager start at the first attachment of this certificate.
                FragmentHelper.replaceFragment(context as BaseActivity, R.id.content_frame, ImagePagerFragment.getInstance(transAttach(certificate?.attachmentEntityList), 0))
            }
        }
    }
}
