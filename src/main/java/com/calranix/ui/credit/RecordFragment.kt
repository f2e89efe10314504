/*
 * Shows a form for recording a credit result against one roster person in the current project. The
 * user fills it in with a date picker, a single-choice picker, a roster screen and free text of up
 * to 800 characters. The roster screen hands back its choice through an event bus. Choices from
 * the dictionary arrive from a view model. Publishing checks that every field is filled, uploads
 * any attachments, then sends a Credit through NetworkData and leaves the screen when the server
 * answers with result code 1.
 */
package com.calranix.ui.credit

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelpicker.SinglePicker
import cn.qqtheme.framework.wheelview.contract.OnDateSelectedListener
import cn.qqtheme.framework.wheelview.entity.DateEntity
import cn.qqtheme.framework.wheelview.entity.DateTimeEntity

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.Attachment
import com.calranix.data.Credit
import com.calranix.data.Dict
import com.calranix.data.ResponseData
import com.calranix.data.RosterLabor
import com.calranix.event.RosterSelectEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.credit.viewmodel.CreditRecordViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper

import io.reactivex.android.schedulers.AndroidSchedulers

class RecordFragment : ReportBaseFragment() {

    /**
     * Stays null until a RosterSelectEvent arrives. While null, the target text is blank, so
     * publishCheck blocks publishing.
     */
    var roster: RosterLabor? = null
    private lateinit var viewModel: CreditRecordViewModel
    /**
     * Null until the view model's LiveData emits. Until then, showPicker shows an error toast
     * instead of opening a picker.
     */
    private var creditRecord: List<Dict>? = null

    /**
     * Set in init so the layout and title ids exist before any lifecycle callback of the base
     * fragment runs.
     */
    init {
        layoutId = R.layout.fragment_credit_record
        titleId = R.string.credit_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = InjectorUtils.provideCreditRecordModelFactory()
        viewModel = ViewModelProvider(this, factory).get(CreditRecordViewModel::class.java)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // replaces the whole list.
        viewModel.getCreditRecord().observe(viewLifecycleOwner, Observer { data ->
            creditRecord = data
        })
        // The view now exists, so every requireView lookup in initUI succeeds.
        initUI()
        setToolBarGradient()
    }

    private fun initUI() {
        //project
        requireView().findViewById<TextView>(R.id.text_program).text = Preference.projectName
        //recorder
        requireView().findViewById<TextView>(R.id.text_recorder).text =
            SZApplication.instance.user?.nickName
        //publish
        requireView().findViewById<Button>(R.id.btn_publish).setOnClickListener { publish() }
        //date
        requireView().findViewById<LinearLayout>(R.id.layout_date)
            .setOnClickListener { showDatePicker() }
        //result
        requireView().findViewById<LinearLayout>(R.id.layout_result)
            .setOnClickListener { showPicker(PICKER_TYPE_CREDIT_RESULT) }
        //target
        requireView().findViewById<LinearLayout>(R.id.layout_target)
            .setOnClickListener { ActivityHelper.goRoster(requireContext(), true) }
        //text length limit
        requireView().findViewById<EditText>(R.id.edit_content).filters =
            arrayOf(InputFilter.LengthFilter(800))
        //content length
        requireView().findViewById<EditText>(R.id.edit_content).addTextChangedListener(object :
            TextWatcher {
            // A null Editable counts as 0. For example, 12 typed characters show "12/800". The
            // LengthFilter above keeps the count at or below 800.
            override fun afterTextChanged(s: Editable?) {
                val count = s?.length ?: 0
                requireView().findViewById<TextView>(R.id.text_content_count).text = "$count/800"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The roster field outlives the view, so a chosen target shows again when the view is
        // rebuilt.
        populateRoster()
    }

    private fun populateRoster() {
        if (roster == null) {
            requireView().findViewById<TextView>(R.id.text_target).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.text_target).text = roster?.laborUserName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate and kept in eventHandler2. Events are moved to the main thread
        // because populateRoster touches views.
        eventHandler2.add(
            EventBus.observe(RosterSelectEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CLog.d("eventHandler2 RosterSelectEvent -> ${event.roster}")
                    // Each new event replaces the previous target, so the last selection wins.
                    roster = event.roster
                    populateRoster()
                }
        )
    }

    /**
     * Order matters: validation comes first, then the attachment upload, and the credit request is
     * sent only after a successful upload.
     */
    private fun publish() {
        if (!publishCheck())
            return
        // Every later path calls hideLoading: the upload failure branch does, and so does the
        // network callback.
        showLoading()
        //上传附件
        uploadAttach(object : UploadAttachListener {
            override fun onUpload(status: Boolean) {
                if (status) {
                    val attachments = arrayListOf<Attachment>()
                    // Each uploaded attachment becomes an Attachment built from its extension,
                    // original name, URL and size. With no attachments, an empty list is sent.
                    if (attaches.isNotEmpty()) {
                        attaches.forEach {
                            attachments.add(Attachment(it.ext, it.oFileName, it.oUrl, it.fileSize))
                        }
                    }
                    // The date text is sent exactly as displayed. The result text is the
                    // dictionary key the user picked, and it is turned back into its value from
                    // the PROJECT_LABOR_CREDIT_RESULT dictionary.
                    NetworkData.instance.recordCredit(
                        Credit(
                            0,
                            Preference.projectID,
                            roster?.laborUserId,
                            roster?.laborUserName,
                            requireView().findViewById<TextView>(R.id.text_date).text.toString(),
                            DictManager.getInstance().getDictValue(
                                "PROJECT_LABOR_CREDIT_RESULT",
                                requireView().findViewById<TextView>(R.id.text_result).text.toString()
                            ),
                            requireView().findViewById<EditText>(R.id.edit_content).text.toString(),
                            0,
                            null,
                            Preference.userID,
                            null,
                            null,
                            attachments
                        ),
                        object : ResultListener {
                            override fun onResult(result: Result<Json, FuelError>) {
                                super.onResult(result)
                                // Called before the success check, so the loading indicator also
                                // closes when the request fails. A failed request shows no toast
                                // here.
                                hideLoading()
                                if (result is Result.Success) {
                                    CLog.d("recordCredit result --> ${result.value.obj()}")
                                    val resp =
                                        gson.fromJson(
                                            result.value.obj().toString(),
                                            ResponseData::class.java
                                        )
                                    // Result code 1 counts as saved and closes the screen. For any
                                    // other code, resultMsg is shown only if it is non-empty.
                                    if (resp.resultCode == 1) {
                                        activity?.onBackPressed()
                                    } else {
                                        if (!resp.resultMsg.isNullOrEmpty())
                                            ViewHelper.showToast(resp.resultMsg!!)
                                    }
                                }
                            }
                        })
                } else {
                    hideLoading()
                    ViewHelper.showToast(R.string.upload_attach_failed)
                }
            }
        })
    }

    private fun showDatePicker() {
        val today = DateEntity.today()
        // The activity must be attached, because of the !! here. Selectable dates run from one
        // year ago to a hundred years ahead, and today is the default.
        val picker = DatePicker(activity!!, 0)
        picker.setRange(
            DateEntity.oneYearBefore(),
            DateTimeEntity.hundredYearsOnFuture()
        )
        picker.setDefaultValue(today)
        picker.showAtBottom()
        picker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                // Writing the date into the view is the only way text_date gets filled, and
                // publishCheck requires it.
                requireView().findViewById<TextView>(R.id.text_date).text =
                    ComUtil.getDate(year, month, day)
            }
        })
    }

    /**
     * Only PICKER_TYPE_CREDIT_RESULT fills the list. Any other type would open a picker with no
     * items.
     */
    private fun showPicker(type: Int) {
        val picker: SinglePicker<String> = SinglePicker(activity)
        val data = mutableListOf<String>()
        when (type) {
            PICKER_TYPE_CREDIT_RESULT -> {
                // Returns before the picker is shown, so no picker with nothing to choose from
                // appears.
                if (creditRecord.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                // The picker lists dictionary keys. When publishing, the chosen key is mapped back
                // to its value.
                creditRecord!!.forEach { data.add(it.dictKey) }
            }
        }
        picker.data = data
        picker.setDefaultItemPosition(0)
        picker.setItemWidthInDp(180)
        picker.setOnItemSelectedListener { position, item ->
            CLog.d("picker select position -> $position, value -> $item")
            when (type) {
                PICKER_TYPE_CREDIT_RESULT -> {
                    // The chosen key becomes the displayed result that publish later sends.
                    requireView().findViewById<TextView>(R.id.text_result).text = item
                }
            }
        }
        picker.showAtBottom()
    }

    private fun publishCheck(): Boolean {
        // All four fields must be non-empty. The target text is empty whenever roster is null, so
        // this check also makes sure a person has been chosen.
        if (requireView().findViewById<TextView>(R.id.text_date).text.isNullOrEmpty() ||
            requireView().findViewById<TextView>(R.id.text_result).text.isNullOrEmpty() ||
            requireView().findViewById<TextView>(R.id.text_target).text.isNullOrEmpty() ||
            requireView().findViewById<EditText>(R.id.edit_content).text.isNullOrEmpty()
        ) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
        return true
    }

    companion object {
        /**
         * Passed to showPicker to choose the list. It is matched again in the selection callback
         * to pick which view gets the choice.
         */
        const val PICKER_TYPE_CREDIT_RESULT = 1
    }
}
