/*
 * Form for filing a breakpoint check application. On view creation it fills the project, the
 * current time and the applicant, and caches the check-type list from the ViewModel for the
 * category picker. The acceptance person arrives later through EventBus selection events
 * subscribed in onCreate, which store an id in checkUserId and redraw its name. Publishing
 * validates three fields, uploads attachments through the base class, sends a BreakPointCheck
 * through NetworkData, and on success posts BreakPointUpdateEvent and leaves the screen.
 */
package com.calranix.ui.breakpoint

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.qqtheme.framework.wheelpicker.SinglePicker
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.Attachment
import com.calranix.data.BreakPointCheck
import com.calranix.data.Dict
import com.calranix.data.ResponseData
import com.calranix.event.BreakPointUpdateEvent
import com.calranix.event.StaffDepSelectEvent
import com.calranix.event.StaffSelectEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.breakpoint.viewmodel.BreakPointViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.InjectorUtils
import com.calranix.utils.RosterManager
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class BreakPointCheckFragment : ReportBaseFragment() {

    private lateinit var viewModel: BreakPointViewModel
    /**
     * Stays null until the LiveData emits. Until then, showPicker shows a data error instead of
     * opening.
     */
    private var checkType: List<Dict>? = null
    /**
     * -1 means nobody is chosen, and populateCheckUser shows empty text for any value of 0 or
     * less. It holds either a user id or a department-staff id, depending on which event set it,
     * and is sent as-is at publish.
     */
    var checkUserId: Int = -1

    init {
        layoutId = R.layout.fragment_breakpoint_report
        titleId = R.string.break_point_check_apply
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = InjectorUtils.provideBreakPointModelFactory()
        viewModel = ViewModelProvider(this, factory).get(BreakPointViewModel::class.java)
        viewModel.checkType.observe(this, Observer {
            // Caching the list lets the picker be built synchronously when the category row is
            // tapped.
            checkType = it
        })

        initUI()
        setToolBarGradient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both handlers touch views through populateCheckUser, so delivery is moved to the main
        // thread first.
        eventHandler2.add(
            EventBus.observe<StaffSelectEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CLog.d("eventHandler2 StaffSelectEvent -> ${event.staff}")
                    checkUserId = event.staff.userId
                    populateCheckUser()
                })
        eventHandler2.add(
            EventBus.observe<StaffDepSelectEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CLog.d("eventHandler2 StaffDepSelectEvent -> ${event.staffDep}")
                    // The department-staff id is stored in the same field as a plain user id.
                    checkUserId = event.staffDep.id.toInt()
                    populateCheckUser()
                })
    }

    private fun initUI() {
        requireView().findViewById<TextView>(R.id.text_program).text = Preference.projectName
        // This formatted text is read back at publish as the application date, so this pattern
        // decides the submitted value.
        requireView().findViewById<TextView>(R.id.text_application_date).text =
            ComUtil.convertLongToTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
        requireView().findViewById<TextView>(R.id.text_application_staff).text =
            SZApplication.instance.user?.nickName

        requireView().findViewById<RelativeLayout>(R.id.layout_acceptance_category).setOnClickListener {
            showPicker()
        }
        requireView().findViewById<RelativeLayout>(R.id.layout_acceptance_account).setOnClickListener {
            // The chosen person is not returned here. checkUserId changes only through the
            // EventBus handlers registered in onCreate.
            ActivityHelper.goContact(requireContext(), true)
        }
        requireView().findViewById<Button>(R.id.btn_publish).setOnClickListener {
            publish()
        }

        // With the initial -1, this clears the acceptance name.
        populateCheckUser()
    }

    private fun showPicker() {
        val picker = SinglePicker<String>(activity)
        val data: MutableList<String> = ArrayList()
        if (checkType.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.data_error)
            return
        }
        checkType!!.forEach {
            // The picker lists dictKey strings. At publish, the chosen text is mapped back with
            // DictManager.getDictValue, so the displayed key is also the lookup key.
            data.add(it.dictKey)
        }
        picker.setData(data)
        picker.setDefaultItemPosition(0)
        picker.setItemWidthInDp(180)
        picker.setOnItemSelectedListener { index, item ->
            CLog.d("picker select position -> $index, value -> $item")
            // Only the text view is updated, with no index kept. The category is later recovered
            // from this text.
            requireView().findViewById<TextView>(R.id.text_acceptance_category).text = item
        }

        picker.showAtBottom()
    }

    private fun populateCheckUser() {
        requireView().findViewById<TextView>(R.id.text_acceptance_account).text =
            if (checkUserId > 0) {
                // Staff of department 6 are looked up in the labor roster
                when (UserManager.getInstance().getDepId(checkUserId.toString())) {
                    6 -> {
                        RosterManager.getInstance().getLaborName(checkUserId)
                    }
                    else -> {
                        UserManager.getInstance().getUserName(checkUserId)
                    }
                }
            } else {
                ""
            }
    }

    private fun publish() {
        // Validation comes first, so nothing is uploaded when a required field is empty.
        if (!publishCheck()) return

        // Each later path calls hideLoading: upload failure, and every network result, whether
        // success or failure.
        showLoading()
        uploadAttach(object : UploadAttachListener {
            override fun onUpload(isSuccess: Boolean) {
                if (isSuccess) {
                    // Built from the base class's attaches after upload. An empty list is sent
                    // when there are none.
                    val attachment = ArrayList<Attachment>()
                    if (!attaches.isNullOrEmpty()) {
                        attaches!!.forEach { attach ->
                            attachment.add(Attachment(attach.ext, attach.oFileName, attach.oUrl, attach.fileSize))
                        }
                    }
                    // Arguments are positional, so their order must match the BreakPointCheck
                    // constructor. The leading 0, the nulls and the other 0 are sent as written,
                    // and the applicant's userId appears twice.
                    NetworkData.instance.breakPointCheckApp(
                        BreakPointCheck(
                            0,
                            Preference.projectID,
                            requireView().findViewById<TextView>(R.id.text_application_date).text.toString(),
                            SZApplication.instance.user!!.userId,
                            DictManager.getInstance().getDictValue(
                                "PROJECT_BREAKPOINT_CHECK_TYPE",
                                requireView().findViewById<TextView>(R.id.text_acceptance_category).text.toString()
                            ),
                            requireView().findViewById<EditText>(R.id.text_acceptance_site).text.toString(),
                            requireView().findViewById<EditText>(R.id.edit_remarks_record).text.toString(),
                            checkUserId,
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            null,
                            SZApplication.instance.user!!.userId,
                            attachment,
                            null,
                            null,
                            null
                        ),
                        object : ResultListener {
                            override fun onResult(result: Result<Json, FuelError>) {
                                super.onResult(result)
                                hideLoading()
                                // A Result.Failure only hides the loading indicator. No message is
                                // shown.
                                if (result is Result.Success) {
                                    CLog.d("breakPointCheckApp result --> ${result.value.obj()}")
                                    val respData =
                                        gson.fromJson(result.value.obj().toString(), ResponseData::class.java)
                                    // resultCode 1 counts as success. The update event lets other
                                    // listeners refresh, and the activity? call skips going back
                                    // if the fragment is already detached.
                                    if (respData.resultCode == 1) {
                                        EventBus.post(BreakPointUpdateEvent())
                                        activity?.onBackPressed()
                                    } else if (!respData.resultMsg.isNullOrEmpty()) {
                                        ViewHelper.showToast(respData.resultMsg!!)
                                    }
                                }
                            }
                        })
                } else {
                    hideLoading()
                    // A failed upload stops here, before any network submission.
                    ViewHelper.showToast(R.string.upload_attach_failed)
                }
            }
        })
    }

    private fun publishCheck(): Boolean {
        // Only category, site and remarks are required. For example, an empty site blocks
        // publishing, but an unchosen acceptance person (checkUserId -1) does not.
        if (requireView().findViewById<TextView>(R.id.text_acceptance_category).text.isNullOrEmpty() ||
            requireView().findViewById<EditText>(R.id.text_acceptance_site).text.isNullOrEmpty() ||
            requireView().findViewById<EditText>(R.id.edit_remarks_record).text.isNullOrEmpty()
        ) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
        return true
    }
}
