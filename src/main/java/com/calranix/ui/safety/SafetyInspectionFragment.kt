/*
 * Builds and submits a safety inspection report form. The view model supplies three dictionary
 * lists that feed single-choice pickers. Staff and department choices arrive as EventBus events
 * subscribed in onCreate; they are stored in fields and drawn by populatePubRange and
 * populateRectificationPerson. Most picked values live only in view texts, so onPause copies four
 * of them into fields and initUI writes them back when the view is built again. Publishing runs
 * publishCheck, uploads attachments, maps display texts back to dictionary values through
 * DictManager, sends an Inspection through NetworkData, and on a success code posts an update
 * event and leaves the screen.
 */
package com.calranix.ui.safety

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.calranix.data.Dict
import com.calranix.data.Inspection
import com.calranix.data.InspectPubRange
import com.calranix.data.ResponseData
import com.calranix.event.SafetyInspectionUpdateEvent
import com.calranix.event.StaffDepListSelectEvent
import com.calranix.event.StaffDepSelectEvent
import com.calranix.event.StaffListSelectEvent
import com.calranix.event.StaffSelectEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.ui.safety.viewmodel.SafetyInspectionViewModel
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.InjectorUtils
import com.calranix.utils.RosterManager
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class SafetyInspectionFragment : ReportBaseFragment() {

    private lateinit var viewModel: SafetyInspectionViewModel

    /**
     * Dictionary lists for the three pickers; each stays null until its LiveData emits, and
     * showPicker refuses to open while its list is null or empty.
     */
    private var inspectType: List<Dict>? = null
    private var inspectResult: List<Dict>? = null
    private var troubleType: List<Dict>? = null

    /**
     * Holds the localized display text of the chosen handling method, not a code. populateMethod,
     * publishCheck and publish all test it by string equality against
     * R.string.safety_rectification, and publish turns it into a dictionary value only when
     * sending.
     */
    var troubleMethod = SZApplication.string(R.string.safety_rectification)
    /**
     * -1 means no rectification person has been chosen. populateRectificationPerson shows a name
     * only for ids above zero, so the field stays empty until a StaffSelectEvent or
     * StaffDepSelectEvent arrives.
     */
    var rectificateUserId = -1
    /**
     * Ids of the individual publicity targets. Each list event clears and refills it, so a new
     * selection replaces the previous one instead of adding to it.
     */
    var pubRangeEntityList = ArrayList<InspectPubRange>()

    /**
     * Texts copied in onPause. They outlive the view on the same fragment instance, and initUI
     * writes them back; an empty string means nothing was saved.
     */
    private var inspectionCategory = ""
    private var inspectionResult = ""
    private var dangerCategory = ""
    private var rectificationPeriod = ""

    /**
     * Publicity range mode sent with the report: 9 for a plain list of people, 2 for all labor
     * alone, and 3 for all labor plus listed entries. populatePubRange also renders 1 as all
     * staff.
     */
    var rangeType: Int = 9

    /**
     * Layout and title ids are assigned at construction, so they are set before any lifecycle
     * callback runs.
     */
    init {
        layoutId = R.layout.fragment_safety_inspction
        titleId = R.string.safety_inspection
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers only cache each list and redraw nothing, because the pickers read the
        // cached lists at the moment they open.
        val factory = InjectorUtils.provideSafetyInspectionModelFactory()
        viewModel = ViewModelProvider(this, factory).get(SafetyInspectionViewModel::class.java)
        viewModel.inspectType.observe(this, object : Observer<List<Dict>?> {
            override fun onChanged(list: List<Dict>?) {
                inspectType = list
            }
        })
        viewModel.inspectResult.observe(this, object : Observer<List<Dict>?> {
            override fun onChanged(list: List<Dict>?) {
                inspectResult = list
            }
        })

        viewModel.troubleType.observe(this, object : Observer<List<Dict>?> {
            override fun onChanged(list: List<Dict>?) {
                troubleType = list
            }
        })


        // initUI needs the view and restores the saved texts, so it runs here rather than in
        // onCreate.
        initUI()
        setToolBarGradient()

    }

    /**
     * Copies the texts of the four picker-driven fields before the view can be destroyed. The
     * remarks text is not copied, and the handling method already lives in troubleMethod.
     */
    override fun onPause() {
        super.onPause()
        // save data to restore
        inspectionCategory = requireView().findViewById<TextView>(R.id.text_inspection_category).text.toString()
        inspectionResult = requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString()
        dangerCategory = requireView().findViewById<TextView>(R.id.text_danger_category).text.toString()
        rectificationPeriod = requireView().findViewById<TextView>(R.id.text_rectification_period).text.toString()

    }

    /**
     * Subscriptions are made in onCreate, not together with the view, so selection results are
     * received even while no view exists. Each handler updates a field first. The populate methods
     * skip drawing when view is null, which leaves initUI to draw the stored state later. Every
     * disposable is added to eventHandler2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val disposable2 =
            EventBus.observe<StaffSelectEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event ->
                    CLog.d("eventHandler2 StaffSelectEvent -> " + event.staff)

                    // A single staff pick becomes the rectification person by user id.
                    rectificateUserId = event.staff.userId
                    populateRectificationPerson()
                })
        eventHandler2.add(disposable2)

        val disposable3 =
            EventBus.observe<StaffListSelectEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<StaffListSelectEvent> {
                    override fun accept(event: StaffListSelectEvent?) {
                        CLog.d("eventHandler2 StaffListSelectEvent -> " + event?.staffList)

                        // Every staff member in the event becomes an individual range entry.
                        // rangeType is reset to 9, so any earlier all-labor choice is dropped.
                        pubRangeEntityList.clear()
                        for (staff in event?.staffList!!) {
                            pubRangeEntityList.add(InspectPubRange(staff.userId))
                        }
                        rangeType = 9
                        populatePubRange()
                    }

                })
        eventHandler2.add(disposable3)

        val disposable4 =
            EventBus.observe<StaffDepSelectEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event ->
                    CLog.d("eventHandler2 StaffDepSelectEvent -> " + event.staffDep)

                    // The picked entry's id is converted to Int and used as the rectification
                    // person id, in the same field a staff pick writes.
                    rectificateUserId = event.staffDep.id.toInt()
                    populateRectificationPerson()
                })
        eventHandler2.add(disposable4)

        val disposable5 =
            EventBus.observe<StaffDepListSelectEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<StaffDepListSelectEvent> {
                    override fun accept(event: StaffDepListSelectEvent?) {
                        CLog.d("eventHandler2 StaffDepListSelectEvent -> " + event?.staffDepList)

                        // Example: one entry with typeCode 7 and two others give rangeType 3 with
                        // two ids stored. The typeCode 7 entry alone gives rangeType 2 and an
                        // empty list. A list without it gives 9.
                        var selectAll = false
                        pubRangeEntityList.clear()
                        // an entry with typeCode 7 stands for all labor
                        for (staffDep in event?.staffDepList!!) {
                            // The typeCode 7 entry is never stored as an id; it only sets the
                            // flag.
                            if (staffDep.typeCode != 7) {
                                pubRangeEntityList.add(InspectPubRange(staffDep.id.toInt()))
                            } else {
                                selectAll = true
                            }
                        }
                        if (selectAll) {
                            if (pubRangeEntityList.isEmpty()) {
                                rangeType = 2
                            } else {
                                rangeType = 3
                            }
                        } else {
                            rangeType = 9
                        }

                        populatePubRange()
                    }

                })
        eventHandler2.add(disposable5)
    }

    /**
     * Fills the header from fixed sources: the project name from Preference, the current time
     * formatted as yyyy-MM-dd HH:mm:ss, and the current user's nickname. The time is taken each
     * time the view is built, so a rebuilt view shows a fresh inspection time.
     */
    private fun initUI() {
        requireView().findViewById<TextView>(R.id.text_program).text = Preference.projectName

        requireView().findViewById<TextView>(R.id.text_inspection_date).text =
            ComUtil.convertLongToTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")

        val user2 = SZApplication.instance.user
        requireView().findViewById<TextView>(R.id.text_inspection_staff).text = user2?.nickName

        // Each row opens its own picker, and the two handling-mode texts act as a radio pair. The
        // person and publicity rows open the contact screen with different flags, and their
        // results come back as the events subscribed in onCreate.
        requireView().findViewById<RelativeLayout>(R.id.layout_inspection_category).setOnClickListener { showPicker(PICKER_TYPE_INSPECT_TYPE) }
        requireView().findViewById<RelativeLayout>(R.id.layout_inspection_result).setOnClickListener { showPicker(PICKER_TYPE_INSPECT_RESULT) }
        requireView().findViewById<RelativeLayout>(R.id.layout_danger_category).setOnClickListener { showPicker(PICKER_TYPE_TROUBLE_TYPE) }
        requireView().findViewById<RelativeLayout>(R.id.layout_rectification_period).setOnClickListener { showDatePicker() }

        requireView().findViewById<TextView>(R.id.text_handle_mode_rectification).setOnClickListener { troubleMethodOnClick(TROUBLE_METHOD_RECTIFICATION) }
        requireView().findViewById<TextView>(R.id.text_handle_mode_education).setOnClickListener { troubleMethodOnClick(TROUBLE_METHOD_EDUCATION) }
        requireView().findViewById<RelativeLayout>(R.id.layout_rectification_person).setOnClickListener { ActivityHelper.goContact(requireContext(), true) }
        requireView().findViewById<RelativeLayout>(R.id.layout_scope_of_publicity).setOnClickListener { ActivityHelper.goContact(requireContext(), true, true) }

        requireView().findViewById<Button>(R.id.btn_publish).setOnClickListener { publish() }

        // The result text is restored before onResultSelect runs, so the danger category and
        // handling sections are hidden or shown to match it.
        requireView().findViewById<TextView>(R.id.text_inspection_category).text = inspectionCategory
        requireView().findViewById<TextView>(R.id.text_inspection_result).text = inspectionResult
        onResultSelect()
        requireView().findViewById<TextView>(R.id.text_danger_category).text = dangerCategory
        // With no saved period, the deadline defaults to the text from ComUtil.threeDaysLater().
        if (rectificationPeriod.isEmpty()) {
            requireView().findViewById<TextView>(R.id.text_rectification_period).text = ComUtil.threeDaysLater()
        } else {
            requireView().findViewById<TextView>(R.id.text_rectification_period).text = rectificationPeriod
        }
        // These calls draw field state that events may have changed while no view existed.
        populateMethod()
        populatePubRange()
        populateRectificationPerson()
    }

    /**
     * Builds a bottom single picker from the dictKey texts of the list that type selects. A list
     * that is unloaded or empty shows a data_error toast and returns before anything is shown. The
     * chosen text is written straight into the matching TextView, and only the result picker also
     * calls onResultSelect to toggle the sections that depend on it.
     */
    private fun showPicker(type: Int) {
        val picker = SinglePicker<String>(activity)
        val data = ArrayList<String>()
        when (type) {
            PICKER_TYPE_INSPECT_TYPE -> {
                if (inspectType.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                for (dict in inspectType!!) {
                    data.add(dict.dictKey)
                }
            }
            PICKER_TYPE_INSPECT_RESULT -> {
                if (inspectResult.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                for (dict in inspectResult!!) {
                    data.add(dict.dictKey)
                }
            }
            PICKER_TYPE_TROUBLE_TYPE -> {
                if (troubleType.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                for (dict in troubleType!!) {
                    data.add(dict.dictKey)
                }
            }
        }

        // The first item is preselected and items are 180dp wide.
        picker.setData(data)
        picker.setDefaultItemPosition(0)
        picker.setItemWidthInDp(180)
        picker.setOnItemSelectedListener { position, item ->
            CLog.d("picker select position -> $position, value -> $item")
            when (type) {
                PICKER_TYPE_INSPECT_TYPE -> {
                    requireView().findViewById<TextView>(R.id.text_inspection_category).text = item
                }
                PICKER_TYPE_INSPECT_RESULT -> {
                    requireView().findViewById<TextView>(R.id.text_inspection_result).text = item
                    onResultSelect()
                }
                PICKER_TYPE_TROUBLE_TYPE -> {
                    requireView().findViewById<TextView>(R.id.text_danger_category).text = item
                }
            }
        }
        picker.showAtBottom()
    }

    /**
     * Lets the user pick a deadline between one year before today and a hundred years ahead,
     * preset to today. ComUtil.getDate formats the picked date into the period text, replacing the
     * default or restored value.
     */
    private fun showDatePicker() {
        val today = DateEntity.today()

        val picker = DatePicker(activity!!, 0)
        picker.setRange(DateEntity.oneYearBefore(), DateTimeEntity.hundredYearsOnFuture())
        picker.setDefaultValue(today)
        picker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                requireView().findViewById<TextView>(R.id.text_rectification_period).text = ComUtil.getDate(year, month, day)
            }
        })
        picker.showAtBottom()
    }

    /**
     * Any type other than TROUBLE_METHOD_RECTIFICATION selects publicity education.
     */
    private fun troubleMethodOnClick(type: Int) {
        when (type) {
            TROUBLE_METHOD_RECTIFICATION -> troubleMethod = getString(R.string.safety_rectification)
            else -> troubleMethod = getString(R.string.publicity_education)
        }
        populateMethod()
    }

    /**
     * Draws the selected icon on the active mode and the unselected icon on the other. The
     * rectification period row is shown only for rectification, and its text stays set while the
     * row is hidden.
     */
    private fun populateMethod() {
        if (troubleMethod == getString(R.string.safety_rectification)) {
            setCompoundDrawables(requireView().findViewById(R.id.text_handle_mode_rectification), R.drawable.ic_select_round)
            setCompoundDrawables(requireView().findViewById(R.id.text_handle_mode_education), R.drawable.ic_unselect_round)

            requireView().findViewById<RelativeLayout>(R.id.layout_rectification_period).visibility = View.VISIBLE
        } else {
            setCompoundDrawables(requireView().findViewById(R.id.text_handle_mode_education), R.drawable.ic_select_round)
            setCompoundDrawables(requireView().findViewById(R.id.text_handle_mode_rectification), R.drawable.ic_unselect_round)

            requireView().findViewById<RelativeLayout>(R.id.layout_rectification_period).visibility = View.GONE
        }
    }

    /**
     * Returns without drawing when no view exists. Otherwise it builds the scope text from
     * rangeType and pubRangeEntityList and shows at most three names, separated by commas.
     */
    private fun populatePubRange() {
        if (view == null) return
        var text = ""
        when (rangeType) {
            9 -> {
                val sb = StringBuilder()
                // Example: five entries render as "A,B,C..." (the first three names and an
                // ellipsis), while two entries render as "A,B".
                for ((i, entity) in pubRangeEntityList.withIndex()) {
                    if (i >= 3)
                        break;
                    if (i > 0)
                        sb.append(",")
                    // members of department 6 are labor workers from the roster
                    if(UserManager.getInstance().getDepId(entity.rangeId.toString())==6){
                        sb.append(RosterManager.getInstance().getLaborName(entity.rangeId))
                    }else{
                        sb.append(UserManager.getInstance().getUserName(entity.rangeId))
                    }

                }
                if (pubRangeEntityList.size > 3) {
                    sb.append("...")
                }
                text = sb.toString()
            }
            2 -> {
                text = getString(R.string.all_labor)
            }
            1 -> {
                text = getString(R.string.all_staff)
            }
            // Lists up to three names, then appends the all_labor text after a comma. Two entries
            // give "A,B,<all labor>". With more than three entries, the ellipsis comes after the
            // all_labor text.
            3 -> {
                val sb = StringBuilder()
                for ((i, entity) in pubRangeEntityList.withIndex()) {
                    if (i >= 3)
                        break;
                    if (i > 0)
                        sb.append(",")
                    if(UserManager.getInstance().getDepId(entity.rangeId.toString())==6){
                        sb.append(RosterManager.getInstance().getLaborName(entity.rangeId))
                    }else{
                        sb.append(UserManager.getInstance().getUserName(entity.rangeId))
                    }
                }
                if (3 == rangeType) {
                    sb.append(",")
                    sb.append(getString(R.string.all_labor))
                }
                if (pubRangeEntityList.size > 3) {
                    sb.append("...")
                }
                text = sb.toString()
            }
        }
        requireView().findViewById<TextView>(R.id.text_scope_of_publicity).text = text
    }

    /**
     * Looks up the name the same way the publicity range does. Department id 6 reads the labor
     * name from RosterManager; any other id reads the user name from UserManager.
     */
    private fun populateRectificationPerson() {
        if (view == null) return
        var text = ""
        if (rectificateUserId > 0) {
            if(UserManager.getInstance().getDepId(rectificateUserId.toString())==6){
                text =RosterManager.getInstance().getLaborName(rectificateUserId)
            }else{
                text = UserManager.getInstance().getUserName(rectificateUserId)
            }

        }
        requireView().findViewById<TextView>(R.id.text_rectification_person).text = text
    }

    /**
     * Sets only the left drawable at its intrinsic size and clears the other three sides.
     */
    private fun setCompoundDrawables(textView: TextView, id: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(id), null, null, null)
    }

    /**
     * Validation comes first. The loading indicator stays up through the attachment upload and the
     * report request, and it is hidden when the upload fails or when the request result arrives.
     */
    private fun publish() {
        if (publishCheck()) {
            showLoading()
            uploadAttach(object : UploadAttachListener {
                override fun onUpload(isSuccess: Boolean) {
                    if (isSuccess) {
                        // Converts the uploaded records in the base class's attaches into
                        // Attachment items. With no attachments, an empty list is sent.
                        val attachments = ArrayList<Attachment>()
                        if (!attaches.isNullOrEmpty()) {
                            for (attach in attaches!!) {
                                attachments.add(
                                    Attachment(
                                        attach.ext,
                                        attach.oFileName,
                                        attach.oUrl,
                                        attach.fileSize
                                    )
                                )
                            }
                        }

                        // Example: a "normal" result gives 0 whatever the method; an abnormal
                        // result with rectification gives 1; an abnormal result with education
                        // gives 0.
                        val isRectification =
                            if (requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString() != getString(R.string.normal) &&
                                troubleMethod ==  getString(R.string.safety_rectification)
                            ) 1 else 0

                        // Picker display texts and the method text are turned back into dictionary
                        // values by DictManager under their category keys. The id sent is 0, and
                        // the inspection time is the text set when the view was built. The
                        // rectification person, deadline, range mode and list are sent whatever
                        // the result and method are.
                        NetworkData.instance
                            .safetyInspectionReport(
                                Inspection(
                                    id = 0,
                                    projectId = Preference.projectID,
                                    inspectTime = requireView().findViewById<TextView>(R.id.text_inspection_date).text.toString(),
                                    inspectUserId = SZApplication.instance.user!!.userId,
                                    inspectType = DictManager.getInstance()
                                        .getDictValue(
                                            "PROJECT_SAFETY_INSPECT_TYPE",
                                            requireView().findViewById<TextView>(R.id.text_inspection_category).text.toString()
                                        ),
                                    inspectResult = DictManager.getInstance()
                                        .getDictValue(
                                            "PROJECT_SAFETY_INSPECT_RESULT",
                                            requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString()
                                        ),
                                    troubleType = DictManager.getInstance()
                                        .getDictValue(
                                            "PROJECT_SAFETY_TROUBLE_TYPE",
                                            requireView().findViewById<TextView>(R.id.text_danger_category).text.toString()
                                        ),
                                    remark = requireView().findViewById<EditText>(R.id.edit_remarks_record).text.toString(),
                                    submitAttachEntityList = attachments,
                                    rangeType = rangeType,
                                    troubleMethod = DictManager.getInstance()
                                        .getDictValue(
                                            "PROJECT_SAFETY_TROUBLE_METHOD",
                                            troubleMethod
                                        ),
                                    rectificateUserId = rectificateUserId,
                                    rectificateLastDate = requireView().findViewById<TextView>(R.id.text_rectification_period).text.toString(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    isRectification,
                                    pubRangeEntityList,
                                    null
                                ),
                                object : ResultListener {
                                    // The response body is parsed into ResponseData. Code 1 posts
                                    // SafetyInspectionUpdateEvent and goes back to the previous
                                    // screen; any other code shows resultMsg when it is not empty.
                                    override fun onResult(result: Result<Json, FuelError>) {
                                        super.onResult(result)
                                        hideLoading()
                                        when (result) {
                                            is Result.Success -> {
                                                CLog.d("safetyInspectionReport result --> " + result.value.obj())
                                                val resp = gson.fromJson<ResponseData>(
                                                    result.value.obj().toString(),
                                                    ResponseData::class.java
                                                )
                                                when (resp.resultCode) {
                                                    1 -> {
                                                        EventBus.post(SafetyInspectionUpdateEvent())
                                                        activity?.onBackPressed()
                                                    }
                                                    else -> {
                                                        if (!resp.resultMsg.isNullOrEmpty()) {
                                                            ViewHelper.showToast(resp.resultMsg!!)
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            )
                    } else {
                        hideLoading()
                        ViewHelper.showToast(R.string.upload_attach_failed)
                    }
                }
            })
        }
    }

    /**
     * Checks run in stages: category, result and remarks are always required. Example: a "normal"
     * result passes without a danger category, publicity scope or person. An abnormal result under
     * education needs those three but not the period.
     */
    private fun publishCheck(): Boolean {
        if (requireView().findViewById<TextView>(R.id.text_inspection_category).text.isNullOrEmpty() ||
            requireView().findViewById<TextView>(R.id.text_inspection_result).text.isNullOrEmpty() ||
            requireView().findViewById<EditText>(R.id.edit_remarks_record).text.isNullOrEmpty()
        ) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }

        // A normal result ends the check here, matching the sections onResultSelect hides for it.
        if (requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString() == getString(R.string.normal)) {
            return true
        }

        if (requireView().findViewById<TextView>(R.id.text_danger_category).text.isNullOrEmpty() ||
            requireView().findViewById<TextView>(R.id.text_scope_of_publicity).text.isNullOrEmpty() ||
            requireView().findViewById<TextView>(R.id.text_rectification_person).text.isNullOrEmpty()
        ) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
        // The period is required only for rectification, the same condition under which
        // populateMethod shows its row.
        if (troubleMethod == getString(R.string.safety_rectification) &&
            requireView().findViewById<TextView>(R.id.text_rectification_period).text.isNullOrEmpty()
        ) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }

        return true
    }

    /**
     * Hides the danger category and handling sections only when the result text equals
     * R.string.normal. An empty result on a fresh form is not normal, so both sections start out
     * visible.
     */
    private fun onResultSelect() {
        if (requireView().findViewById<TextView>(R.id.text_inspection_result).text.toString() == getString(R.string.normal)) {
            requireView().findViewById<RelativeLayout>(R.id.layout_danger_category).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_handle).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_danger_category).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_handle).visibility = View.VISIBLE
        }
    }

    /**
     * The TROUBLE_METHOD values are only compared in troubleMethodOnClick. The PICKER_TYPE values
     * choose both the source list and the target text in showPicker, and a type that matches none
     * of them leaves the picker data empty.
     */
    companion object {

        // trouble handling methods
        const val TROUBLE_METHOD_RECTIFICATION = 1
        const val TROUBLE_METHOD_EDUCATION = 2

        // picker types
        const val PICKER_TYPE_INSPECT_TYPE = 1
        const val PICKER_TYPE_INSPECT_RESULT = 2
        const val PICKER_TYPE_TROUBLE_TYPE = 3
    }
}
