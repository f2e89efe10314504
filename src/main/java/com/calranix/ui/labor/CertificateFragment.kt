/*
 * Screen for adding or editing a labor certificate: a null certificate argument means add mode, a
 * non-null one means edit mode with the form prefilled. Saving runs dataCheck, shows loading and
 * uploads the attaches held by ReportBaseFragment. It then converts them to Attachment records and
 * either creates a new certificate or mutates and sends the existing one. Both network callbacks
 * hide loading and pass the JSON body to onResult. On resultCode 1, onResult posts
 * LaborCertificateUpdateEvent and closes the screen. The validity text is set by prefill or by the
 * date picker, and dataCheck and both save paths read it from the same TextView.
 */
package com.calranix.ui.labor

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelview.contract.OnDateSelectedListener
import cn.qqtheme.framework.wheelview.entity.DateEntity
import cn.qqtheme.framework.wheelview.entity.DateTimeEntity

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.data.Attach
import com.calranix.data.Attachment
import com.calranix.data.LaborCertificate
import com.calranix.data.LaborCertificateResponseData
import com.calranix.event.LaborCertificateUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper

class CertificateFragment : ReportBaseFragment() {
    /**
     * Read from arguments and only used when a new certificate is built.
     */
    var laborId: Int? = null
    /**
     * Null selects add mode throughout the fragment: the title, saveCertificate versus
     * updateCertificate.
     */
    var certificate: LaborCertificate? = null

    /**
     * The layout and default title are set for ReportBaseFragment before it creates the view.
     */
    init {
        layoutId = R.layout.fragment_certificate
        titleId = R.string.certificate_add
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_save, menu)
    }

    /**
     * Only the save action is handled here; any other item falls through to the base
     * implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                onSave()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Whenever arguments exist both keys are read; missing ones give null / 0
        arguments?.run {
            if (arguments?.containsKey("certificate") != null) {
                certificate = getParcelable("certificate")
            }

            if (arguments?.containsKey("laborId") != null) {
                laborId = getInt("laborId")
            }
        }


        // This overrides the default add title when an existing certificate was passed in.
        if (certificate == null) {
            actionBar?.setTitle(R.string.certificate_add)
        } else {
            actionBar?.setTitle(R.string.certificate_edit)
        }

        initUI()
        setToolBarGradient()
    }

    /**
     * Prefill only happens in edit mode; the click listener on the validity field is installed in
     * both modes.
     */
    private fun initUI() {
        certificate?.let { c ->
            requireView().findViewById<EditText>(R.id.edit_name).setText(c.licenseName)
            requireView().findViewById<EditText>(R.id.edit_number).setText(c.licenseNumber)
            requireView().findViewById<TextView>(R.id.text_period_value).setText(c.licenseValidity)
            populateAttach(c.attachmentEntityList)
        }

        requireView().findViewById<TextView>(R.id.text_period_value).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePicker()
            }
        })
    }

    /**
     * Replaces the base fragment's attaches with converted copies, then calls the base
     * populateAttach() to render them. A null or empty list leaves the existing attaches
     * untouched.
     */
    private fun populateAttach(attachmentList: ArrayList<Attachment>?) {
        attachmentList?.run {
            if (attachmentList.isNullOrEmpty()) return@run

            attaches.clear()
            attachmentList.forEach {
                attaches.add(
                    Attach(
                        null,
                        null,
                        it.fileName,
                        it.filePath,
                        it.fileExt,
                        it.fileSize
                    )
                )
            }

            populateAttach()
        }
    }


    /**
     * The fields are checked in order: name, number, validity, attachments. The first empty one
     * shows its toast and stops, so at most one message appears per save attempt.
     */
    private fun dataCheck(): Boolean {
        if (requireView().findViewById<EditText>(R.id.edit_name).text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.certificate_name_is_empty)
            return false
        }

        if (requireView().findViewById<EditText>(R.id.edit_number).text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.certificate_number_is_empty)
            return false
        }

        if (requireView().findViewById<TextView>(R.id.text_period_value).text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.certificate_validity_period_is_empty)
            return false
        }

        if (attaches.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.certificate_photo_is_empty)
            return false
        }

        return true
    }


    /**
     * Loading is shown before the upload. Every later path hides it: an upload failure here, or
     * the network callback after a save or update.
     */
    private fun onSave() {
        if (dataCheck()) {
            this.showLoading()

            this.uploadAttach(object : UploadAttachListener {
                override fun onUpload(isSuccess: Boolean) {
                    if (isSuccess) {
                        // Attachment takes its arguments in a different order from Attach:
                        // extension, original name, url, size.
                        val attachmentList: ArrayList<Attachment> = ArrayList()

                        if (attaches.isNotEmpty()) {
                            attaches.forEach { a ->
                                attachmentList.add(
                                    Attachment(
                                        a.ext,
                                        a.oFileName,
                                        a.oUrl,
                                        a.fileSize
                                    )
                                )
                            }
                        }

                        // The mode is decided again here from certificate, the same field that
                        // chose the title.
                        if (certificate == null) {
                            saveCertificate(attachmentList)
                        } else {
                            updateCertificate(attachmentList)
                        }
                    } else {
                        hideLoading()
                        ViewHelper.showToast(R.string.upload_attach_failed)
                    }
                }
            })
        }
    }

    /**
     * Mutates the certificate object received from arguments in place with the current form values
     * before sending it.
     */
    private fun updateCertificate(attachmentList: ArrayList<Attachment>) {
        certificate?.run {
            this.licenseName = requireView().findViewById<EditText>(R.id.edit_name).text.toString()
        }

        certificate?.run {
            this.licenseNumber = requireView().findViewById<EditText>(R.id.edit_number).text.toString()
        }

        certificate?.run {
            this.licenseValidity = requireView().findViewById<TextView>(R.id.text_period_value).text.toString()
        }

        certificate?.run {
            this.attachmentEntityList = attachmentList
        }

        // The !! relies on onSave only calling this when certificate is non-null.
        NetworkData.instance.updateLaborCertificate(certificate!!, object : ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)

                // Loading is hidden before the result is inspected, so it is cleared on both
                // success and failure.
                this@CertificateFragment.hideLoading()

                // On failure an error is shown; the screen stays open with the entered values.
                if (result is Result.Success) {
                    CLog.d("updateLaborCertificate result --> "+result.value.obj())

                    this@CertificateFragment.onResult(result.value.obj().toString())
                } else {
                    ViewHelper.showToast(R.string.data_error)
                }
            }

        })
    }


    /**
     * The new record takes laborId from arguments, the three form texts and the uploaded
     * attachment list; its first and third constructor arguments are null.
     */
    private fun saveCertificate(attachmentList: ArrayList<Attachment>) {
        NetworkData.instance.saveLaborCertificate(
            LaborCertificate(null,
                laborId, null,
                requireView().findViewById<EditText>(R.id.edit_name).text.toString(),
                requireView().findViewById<EditText>(R.id.edit_number).text.toString(),
                requireView().findViewById<TextView>(R.id.text_period_value).text.toString(),
                1, attachmentList
            ),
            object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    this@CertificateFragment.hideLoading()

                    if (result is Result.Success) {
                        CLog.d("saveLaborCertificate result --> "+result.value.obj())

                        this@CertificateFragment.onResult(result.value.obj().toString())
                    } else {
                        ViewHelper.showToast(R.string.data_error)
                    }
                }
            }
        )
    }

    /**
     * Parses the raw JSON body with gson. On resultCode 1 the returned certificate is broadcast
     * and the screen is closed through the activity's back handling. Any other code leaves the
     * screen open and shows resultMsg, or nothing if that message is empty.
     */
    private fun onResult(result: String) {
        val data = gson.fromJson(result, LaborCertificateResponseData::class.java)
        if (data.resultCode == 1) {
            EventBus.post(LaborCertificateUpdateEvent(data.data))
            this@CertificateFragment.compactActivity.onBackPressed()
        } else {
            var msg = data.resultMsg
            if (!msg.isNullOrEmpty()) {
                ViewHelper.showToast(msg)
            }
        }
    }


    /**
     * The selectable range runs from ten years back to a hundred years ahead, starting on today.
     * The selection is formatted by ComUtil.getDate into the validity field that dataCheck
     * requires.
     */
    private fun showDatePicker() {
        val today = DateEntity.today()

        // Uses activity!!, so this must only run while the fragment is attached, as it is from the
        // field's click listener.
        val picker = DatePicker(activity!!, 0)
        picker.setRange(
            DateEntity.tenYearBefore(),
            DateTimeEntity.hundredYearsOnFuture()
        )
        picker.setDefaultValue(today)
        picker.showAtBottom()
        picker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                requireView().findViewById<TextView>(R.id.text_period_value).setText(ComUtil.getDate(year, month, day))
            }
        })
    }

    /**
     * Always stores laborId. The certificate is stored only when given, so its absence in the
     * bundle yields add mode after onViewCreated reads the arguments.
     */
    companion object {
        @Synchronized
        fun getInstance(laborId: Int, certificate: LaborCertificate?): CertificateFragment {
            val fragment = CertificateFragment()
            val bundle = Bundle()
            bundle.putInt("laborId", laborId)
            certificate?.run { bundle.putParcelable("certificate", certificate as Parcelable) }
            fragment.arguments = bundle

            return fragment
        }
    }
}
