/*
 * Builds a form for reporting construction progress. The user picks a building, then a first-level
 * stage (the process), then a second-level stage under it, a date within the past year and a
 * remark of up to 800 characters. The view model supplies the building list through LiveData. The
 * three pickers cascade, so changing an upper choice clears the choices below it. Saving validates
 * the form, uploads attachments through the inherited uploadAttach, and then posts the report for
 * the chosen sub-stage. On resultCode 1 it refreshes that building's info and navigates back.
 */
package com.calranix.ui.progress

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelpicker.SinglePicker
import cn.qqtheme.framework.wheelview.entity.DateEntity
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.SZApplication
import com.calranix.data.Attachment
import com.calranix.data.Building
import com.calranix.data.BuildingStage
import com.calranix.data.Project
import com.calranix.data.ProgressReport
import com.calranix.data.ResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.progress.viewmodel.ProgressReportViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper
import kotlinx.android.synthetic.main.fragment_progress_report.*

/**
 * 工程完成进度汇报
 * */

class ProgressReportFragment : ReportBaseFragment() {
    private lateinit var viewModel: ProgressReportViewModel
    // Filled only by the buildingList observer. Until the view model emits a list, the building
    // picker refuses to open.
    private var buildingList: List<Building>? = null
    // Set by the building picker. report() dereferences it with !! after a successful post.
    var building: Building? = null
    // The selected first-level stage. Its dictStageId is matched against the parentId of
    // second-level stages.
    private var stage: BuildingStage? = null
    // Its id is what gets reported. It is reset to null whenever the building or the process
    // changes.
    var subStage: BuildingStage? = null
    // Both lists are rebuilt each time their picker opens, in the same order as the picker's
    // strings, so the selected index maps straight back to a stage.
    private var stageList = ArrayList<BuildingStage>()
    private var subStageList = ArrayList<BuildingStage>()

    // Layout and title ids are assigned in the initializer, so they are set before any lifecycle
    // callback runs.
    init {
        layoutId = R.layout.fragment_progress_report
        titleId = R.string.progress_report
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val factory = InjectorUtils.provideProgressReportModelFactory()
        viewModel =
            ViewModelProvider(this, factory).get(ProgressReportViewModel::class.java)
        viewModel.project.observe(this@ProgressReportFragment,
            Observer<Project> { })
        // The list is cached rather than shown. The building picker reads it when opened.
        viewModel.buildingList.observe(this,
            Observer<List<Building>> { buildingList -> this.buildingList = buildingList })

        initUI()
        setToolBarGradient()
    }


    private fun initUI() {
        textProgram.text = Preference.projectName
        layout_building.setOnClickListener { showPicker(PICKER_TYPE_BUILDING) }

        layout_process.setOnClickListener { showPicker(PICKER_TYPE_PROCESS) }

        layout_stage.setOnClickListener { showPicker(PICKER_TYPE_STAGE) }

        // Prefills today's date only when the field is empty, so an existing date is kept.
        updateDate()
        text_date.setOnClickListener { showDatePicker() }

        // The 800-character cap matches the counter's denominator. For example, 12 typed
        // characters show "12/800".
        edit_remarks_record.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(800))
        edit_remarks_record.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val remarkCount = s?.length ?: 0
                text_remarks_record_count.text = "$remarkCount/800"
            }
        })

        btn_save.setOnClickListener { report() }
    }

    // Steps run in a fixed order: validate, show loading, upload attachments, and only after a
    // successful upload post the report.
    private fun report() {
        if (!reportCheck())
            return
        showLoading()

        uploadAttach(object : UploadAttachListener {
            override fun onUpload(isSuccess: Boolean) {
                if (isSuccess) {
                    val attachmentArrayList = ArrayList<Attachment>()
                    // attaches may be null or empty. In that case an empty attachment list is
                    // sent. Otherwise each entry's ext, name, url and size are copied into an
                    // Attachment.
                    attaches?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                attachmentArrayList.add(
                                    Attachment(
                                        it.ext,
                                        it.oFileName,
                                        it.oUrl,
                                        it.fileSize
                                    )
                                )
                            }
                        }
                    }

                    // subStage!! relies on reportCheck requiring text_stage. That label is filled
                    // only together with subStage, and every reset clears both.
                    NetworkData.instance.progressReport(
                        ProgressReport(
                            subStage?.id!!,
                            text_date.text.toString(),
                            edit_remarks_record.text.toString(),
                            attachmentArrayList
                        ),
                        object : ResultListener {
                            override fun onResult(result: Result<Json, FuelError>) {
                                super.onResult(result)
                                // Loading is hidden for every result. A failed result shows no
                                // message here beyond what super.onResult does.
                                hideLoading()
                                if (result is Result.Success) {
                                    CLog.d("progressReport result --> ${result.get().obj()}")
                                    val data = gson.fromJson(
                                        result.get().obj().toString(),
                                        ResponseData::class.java
                                    )
                                    // resultCode 1 counts as success. Any other code shows
                                    // resultMsg as a toast, or nothing if that message is empty.
                                    if (data.resultCode == 1) {
                                        SZApplication.instance.updateBuildingInfo(
                                            building!!.id
                                        )
                                        activity?.onBackPressed()
                                    } else if (!data.resultMsg.isNullOrEmpty()) {
                                        ViewHelper.showToast(data.resultMsg!!)
                                    }
                                }

                            }
                        })
                } else {
                    // If the upload fails, no report is sent and a toast explains it.
                    hideLoading()
                    ViewHelper.showToast(R.string.upload_attach_failed)
                }
            }
        })
    }

    /**
     * 数据检查
     * 日期及各必填项不能为空
     *
     * @return boolean
     */
    private fun reportCheck(): Boolean {
        // The date is checked first so that its specific message takes priority. One generic
        // message then covers building, process, stage, remarks and status.
        if (text_date.text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.date_empty)
            return false
        }
        if (text_building_id.text.isNullOrEmpty() || text_process.text.isNullOrEmpty() || text_stage.text.isNullOrEmpty() || edit_remarks_record.text.isNullOrEmpty() || text_status.text.isNullOrEmpty()
        ) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
        return true
    }

    /**
     * 更新日期为当日
     */
    private fun updateDate() {
        if (text_date.text.isNullOrEmpty())
            text_date.text = DateEntity.todayString()
    }

    private fun showDatePicker() {
        val today = DateEntity.today()
        val minDate = DateEntity.oneYearBefore()

        // Dates are limited to the span from one year ago up to today, with today preselected.
        val picker = DatePicker(activity!!, 0)
        picker.setRange(minDate, today)
        picker.setDefaultValue(today)
        picker.showAtBottom()
        picker.setOnDateSelectedListener { year, month, day ->
            text_date.text =
                ComUtil.getDate(year, month, day)
        }
    }

    // Builds the picker's strings for the requested type. It returns with a toast when a
    // prerequisite choice or its data is missing, so the picker is shown only with a non-empty
    // list.
    private fun showPicker(pickerTye: Int) {
        val picker = SinglePicker<String>(activity)
        val data = ArrayList<String>()
        when (pickerTye) {
            PICKER_TYPE_BUILDING -> {
                if (buildingList == null || buildingList?.isEmpty() == true) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                buildingList?.forEach {
                    data.add(it.buildingNo)
                }
            }
            PICKER_TYPE_PROCESS -> {
                val building = building
                if (building == null) {
                    ViewHelper.showToast(R.string.please_select_building)
                    return
                }

                // The process picker needs a chosen building whose stage list is not empty.
                if (building.buildingStageList == null || building.buildingStageList?.isEmpty() == true) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }

                stageList.clear()
                building.buildingStageList
                    ?.forEach {
                        // Only stageLevel 1 entries become processes, and each must have a
                        // stageName.
                        if (it.stageLevel != null && it.stageLevel == 1) {
                            stageList.add(it)
                            data.add(it.stageName!!)
                        }
                    }
                if (stageList.isEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
            }
            PICKER_TYPE_STAGE -> {
                // The stage picker needs a chosen process first.
                if (stage == null) {
                    ViewHelper.showToast(R.string.please_select_building_process)
                    return
                }

                if (building?.buildingStageList == null || building?.buildingStageList?.isEmpty() == true) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                subStageList.clear()
                building?.buildingStageList
                    ?.forEach {
                        // Only level-2 entries under the chosen process are kept. For example, a
                        // process with dictStageId 7 lists only the level-2 stages whose parentId
                        // is 7.
                        if (it.stageLevel != null && it.stageLevel == 2 && it.parentId == stage?.dictStageId) {
                            subStageList.add(it)
                            // Status 2 entries get the completed label format but stay selectable.
                            if (it.status != null && it.status == 2)
                                data.add(
                                    String.format(
                                        getString(R.string.stage_status_completed),
                                        it.stageName
                                    )
                                )
                            else
                                data.add(it.stageName!!)
                        }
                    }
                // If a process has no level-2 children, a data error is shown instead of an empty
                // picker.
                if (subStageList.isEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
            }
            else -> return
        }
        picker.setData(data)
        // The first entry is preselected on every opening, not the previous choice.
        picker.setDefaultItemPosition(0)
        picker.setItemWidthInDp(180)
        picker.setOnItemSelectedListener { index, item ->
            CLog.d("picker select position -> $index, value -> $item")
            when (pickerTye) {
                PICKER_TYPE_BUILDING -> {
                    text_building_id.text = item
                    // Picking the same building again keeps the process and stage. Picking a
                    // different one clears both choices and their labels, so a sub-stage from
                    // another building cannot be submitted.
                    if (building != buildingList?.get(index)) {
                        building = buildingList?.get(index)
                        stage = null
                        subStage = null
                        text_process.text = ""
                        text_stage.text = ""
                    }
                }
                PICKER_TYPE_PROCESS -> {
                    text_process.text = item
                    // The same cascade applies one level down: a new process clears the chosen
                    // sub-stage and its label.
                    if (stage != stageList[index]) {
                        stage = stageList[index]
                        subStage = null
                        text_stage.text = ""
                    }
                }
                PICKER_TYPE_STAGE -> {
                    text_stage.text = item
                    // Only the sub-stage itself changes here, because nothing depends on it.
                    if (subStage != subStageList[index]) {
                        subStage = subStageList[index]
                    }

                }
            }

        }
        picker.showAtBottom()
    }

    // These type codes link each click handler to the matching branch of the selection callback.
    companion object {

        const val PICKER_TYPE_BUILDING = 1
        const val PICKER_TYPE_PROCESS = 2
        const val PICKER_TYPE_STAGE = 3
    }
}
