/*
 * Lets the user bind a worker record to the current project by filling in unit, work type,
 * position, health level, bank details and entry and exit dates, then submitting them.
 * onViewCreated reads an optional LaborInfo from the arguments, subscribes to the view model's
 * LiveData to cache the unit and dictionary lists, and wires each form row to a picker. When
 * prjLaborEntity exists, its stored ids fill the form as display labels through
 * DictManager.getDictKey, and saving turns those labels back into values with getDictValue. onSave
 * validates the form, uploads attachments, then creates or updates depending on prjLaborEntity,
 * and a server resultCode of 1 refreshes the roster and closes the activity.
 */
package com.calranix.ui.labor

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.qqtheme.framework.wheelpicker.DatePicker
import cn.qqtheme.framework.wheelpicker.SinglePicker
import cn.qqtheme.framework.wheelview.entity.DateEntity
import cn.qqtheme.framework.wheelview.entity.DateTimeEntity
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.SZApplication
import com.calranix.data.Attach
import com.calranix.data.Attachment
import com.calranix.data.Dict
import com.calranix.data.LaborInfo
import com.calranix.data.LaborProjectInfo
import com.calranix.data.LaborUnit
import com.calranix.data.Project
import com.calranix.data.ResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.labor.viewmodel.LaborProjectModelFactory
import com.calranix.ui.labor.viewmodel.LaborProjectViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.InjectorUtils
import com.calranix.utils.RosterManager
import com.calranix.utils.ViewHelper

/** BindProject fragment
 *
 */
class BindProjectFragment : ReportBaseFragment() {
    /**
     * Set from the "laborInfo" argument; whether its prjLaborEntity is null decides create versus
     * update, and its userName and mobile go into every request.
     */
    var laborInfo: LaborInfo? = null
    /**
     * Starts at 0 and is replaced by laborInfo?.id, which may be null, whenever the argument is
     * present; sent as the fourth LaborProjectInfo field on both save and update.
     */
    var id: Int? = 0 //保存时id
    private lateinit var viewModel: LaborProjectViewModel
    private var project: Project? = null
    /**
     * Cached from viewModel.unitList; the unit picker's labels are built from this list in order,
     * so a selected position indexes straight back into it.
     */
    private var unitList: List<LaborUnit>? = null
    /**
     * Chosen unit, set either from RosterManager when prefilling or from the unit picker;
     * dataCheck requires it to be non-null, which the unit!!.id reads in both save paths rely on.
     */
    private var unit: LaborUnit? = null
    /**
     * The three dictionary lists are only cached here; each entry's dictKey becomes a picker
     * label, and a null or empty list makes its picker show data_error instead of opening.
     */
    private var healthLevelDict: List<Dict>? = null
    private var workTypeDict: List<Dict>? = null
    private var laborPositionDict: List<Dict>? = null

    init {
        layoutId = R.layout.fragment_labor_input_three
        titleId = R.string.labor_input
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key is absent when getInstance was given null, leaving laborInfo null and id 0, so
        // the form starts empty and saving takes the create path.
        arguments?.let {
            if (it.containsKey("laborInfo")) {
                laborInfo = it.getParcelable<LaborInfo>("laborInfo")
                id = laborInfo?.id
            }
        }

        // setup view model
        val factory: LaborProjectModelFactory = InjectorUtils.provideLaborProjectModelFactory()
        viewModel = ViewModelProvider(this, factory).get(LaborProjectViewModel::class.java)

        // These observers only store the latest lists; nothing is redrawn, and the pickers read
        // whatever value is cached at the moment a row is tapped.
        viewModel.unitList.observe(this,
            androidx.lifecycle.Observer { list -> unitList = list })

        // The only observer that touches the UI: it refreshes the project name and code rows each
        // time a project value is delivered.
        viewModel.project.observe(this,
            androidx.lifecycle.Observer { project ->
                this.project = project
                updateProjectInfo()
            })

        viewModel.healthLevel.observe(this,
            androidx.lifecycle.Observer { list -> healthLevelDict = list })

        viewModel.workTypeDict.observe(this,
            androidx.lifecycle.Observer { list -> workTypeDict = list })

        viewModel.laborPostionDict.observe(this,
            androidx.lifecycle.Observer { list -> laborPositionDict = list })

        // Click listeners and the edit prefill are set up after the observers are registered; the
        // project rows are filled here and again from the observer.
        initUI()
        setToolBarGradient()
    }

    /**
     * Each row opens either a single-choice picker or a date picker selected by a companion
     * constant; pickers only write to TextViews, and the save paths read the values back from
     * those same views.
     */
    private fun initUI() {
        // 单位
        requireView().findViewById<RelativeLayout>(R.id.layout_company).setOnClickListener {
            showPicker(PICKER_TYPE_UNIT)
        }

        // 岗位
        requireView().findViewById<RelativeLayout>(R.id.layout_duty).setOnClickListener {
            showPicker(PICKER_TYPE_LABOR_POSITION)
        }

        // 工种
        requireView().findViewById<RelativeLayout>(R.id.layout_work_type).setOnClickListener {
            showPicker(PICKER_TYPE_WORK_TYPE)
        }

        // 身体状况
        requireView().findViewById<RelativeLayout>(R.id.layout_health_level).setOnClickListener {
            showPicker(PICKER_TYPE_HEALTH_LEVEL)
        }

        // 进场时间
        requireView().findViewById<RelativeLayout>(R.id.layout_approach_date).setOnClickListener {
            showDatePicker(PICKER_TYPE_APPROACH)
        }

        // 退场时间
        requireView().findViewById<RelativeLayout>(R.id.layout_departure_date).setOnClickListener {
            showDatePicker(PICKER_TYPE_DEPARTURE)
        }

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            onSave()
        }

        updateProjectInfo()
        updateLaborInfo()
    }

    /**
     * Leaves the rows untouched while project is null; called from initUI and from the project
     * observer.
     */
    private fun updateProjectInfo() {
        project?.let {
            requireView().findViewById<TextView>(R.id.text_program).text = it.projectName
            requireView().findViewById<TextView>(R.id.text_program_id).text = it.projectCode
        }
    }

    /**
     * Prefill for editing: jobId, positionId and healthLevel are shown as dictionary keys under
     * the same dictionary names that the save paths use with getDictValue, so an unchanged form is
     * sent back with the original values.
     */
    private fun updateLaborInfo() {
        laborInfo?.prjLaborEntity?.let { it ->
            requireView().findViewById<TextView>(R.id.text_work_type).text =
                DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", it.jobId)

            requireView().findViewById<TextView>(R.id.text_duty).text =
                DictManager.getInstance().getDictKey("LABOR_POSITION", it.positionId)

            requireView().findViewById<EditText>(R.id.edit_opening_bank).setText(it.bank)
            requireView().findViewById<EditText>(R.id.edit_bank_card_number).setText(it.bankAccount)

            requireView().findViewById<TextView>(R.id.text_approach_date).text = it.inDate
            requireView().findViewById<TextView>(R.id.text_departure_date).text = it.leaveDate
            requireView().findViewById<TextView>(R.id.text_health_level).text =
                DictManager.getInstance().getDictKey("PROJECT_HEALTH_LEVEL", it.healthLevel)

            // Assigning unit here, and not only its text, lets dataCheck pass and lets the save
            // paths read unit!!.id without the user reopening the unit picker.
            unit = RosterManager.getInstance().getLaborUnit(it.unitId)
            requireView().findViewById<TextView>(R.id.text_company).text = unit?.unitName
            requireView().findViewById<TextView>(R.id.text_teams).text = unit?.legalPerson
            requireView().findViewById<TextView>(R.id.text_credit_code).text = unit?.creditCode

            populateAttach(it.contactFileList)
        }
    }

    /**
     * Converts the server's Attachment list into the base class's Attach entries and redraws them;
     * a null or empty list leaves any existing attaches in place.
     */
    private fun populateAttach(attachments: ArrayList<Attachment>?) {
        attachments?.let {
            if (it.isNotEmpty()) {
                attaches.clear()
                for (att in it) {
                    attaches.add(
                        Attach(
                            null, null, att.fileName, att.filePath,
                            att.fileExt, att.fileSize
                        )
                    )
                }
                populateAttach()
            }
        }
    }

    /** 保存信息
     *
     */
    private fun onSave() {
        // An incomplete form stops here with dataCheck's toast, before loading is shown or any
        // upload starts.
        if (dataCheck()) {
            showLoading()
            // Attachments are uploaded first; only after the listener reports success are the
            // Attach entries mapped back to Attachment using ext, oFileName, oUrl and fileSize, so
            // the request carries the uploaded locations.
            uploadAttach(object : UploadAttachListener {
                override fun onUpload(isSuccess: Boolean) {
                    if (isSuccess) {
                        val attachmentEntityList: ArrayList<Attachment> = ArrayList()
                        if (attaches.isNotEmpty()) {
                            for (attach: Attach in attaches) {
                                val attachmentEntity = Attachment(
                                    attach.ext,
                                    attach.oFileName,
                                    attach.oUrl,
                                    attach.fileSize
                                )
                                attachmentEntityList.add(attachmentEntity)
                            }
                        }

                        // Example: getInstance(null) gives a null laborInfo, so saveProjectInfo
                        // creates a record; a record whose prjLaborEntity exists goes to
                        // updateProjectInfo with that entity's id.
                        if (laborInfo?.prjLaborEntity == null) { // 添加
                            saveProjectInfo(attachmentEntityList)
                        } else { // 修改
                            updateProjectInfo(attachmentEntityList)
                        }
                    } else {
                        // On upload failure no request is sent; loading is hidden here because no
                        // network callback will hide it.
                        hideLoading()
                        ViewHelper.showToast(R.string.upload_attach_failed)
                    }
                }
            })
        }
    }

    /** 保存信息
     *
     */
    private fun saveProjectInfo(attachmentEntityList: ArrayList<Attachment>?) {
        // Creates a record with a null first field; the other fields are the stored project id,
        // unit id, id, work type and position values, card number, bank, both dates, health level
        // value, a fixed 1, name, mobile and attachments.
        NetworkData.instance.saveLaborProjectInfo(
            LaborProjectInfo(
                null,
                Preference.projectID,
                unit!!.id,
                id,
                DictManager.getInstance().getDictValue(
                    "PROJECT_WORK_TYPE",
                    requireView().findViewById<TextView>(R.id.text_work_type).text.toString()
                ),
                DictManager.getInstance().getDictValue(
                    "LABOR_POSITION",
                    requireView().findViewById<TextView>(R.id.text_duty).text.toString()
                ),
                requireView().findViewById<EditText>(R.id.edit_bank_card_number).text.toString(),
                requireView().findViewById<EditText>(R.id.edit_opening_bank).text.toString(),
                requireView().findViewById<TextView>(R.id.text_approach_date).text.toString(),
                requireView().findViewById<TextView>(R.id.text_departure_date).text.toString(),
                DictManager.getInstance().getDictValue(
                    "PROJECT_HEALTH_LEVEL",
                    requireView().findViewById<TextView>(R.id.text_health_level).text.toString()
                ),
                1,
                laborInfo?.userName,
                laborInfo?.mobile,
                attachmentEntityList
            ), object : ResultListener {
                // hideLoading runs on both outcomes; a transport failure shows data_error, while a
                // success passes the JSON body as text to onResult, which checks the server's own
                // resultCode.
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    hideLoading()
                    // On failure the loading indicator is hidden and an error message is shown.
                    when (result) {
                        is Result.Failure -> ViewHelper.showToast(R.string.data_error)
                        is Result.Success -> {
                            CLog.d("saveLaborProjectInfo result --> " + result.value.obj())
                            this@BindProjectFragment.onResult(result.value.obj().toString())
                        }
                    }
                }
            }
        )
    }

    /**
     * Overload of the no-argument updateProjectInfo: builds the same request as saveProjectInfo,
     * except that the first field is the existing prjLaborEntity id so that record is updated.
     */
    private fun updateProjectInfo(attachmentEntityList: ArrayList<Attachment>?) {
        NetworkData.instance.updateLaborProjectInfo(
            LaborProjectInfo(
                laborInfo?.prjLaborEntity?.id,
                Preference.projectID,
                unit!!.id,
                id,
                DictManager.getInstance().getDictValue(
                    "PROJECT_WORK_TYPE",
                    requireView().findViewById<TextView>(R.id.text_work_type).text.toString()
                ),
                DictManager.getInstance().getDictValue(
                    "LABOR_POSITION",
                    requireView().findViewById<TextView>(R.id.text_duty).text.toString()
                ),
                requireView().findViewById<EditText>(R.id.edit_bank_card_number).text.toString(),
                requireView().findViewById<EditText>(R.id.edit_opening_bank).text.toString(),
                requireView().findViewById<TextView>(R.id.text_approach_date).text.toString(),
                requireView().findViewById<TextView>(R.id.text_departure_date).text.toString(),
                DictManager.getInstance().getDictValue(
                    "PROJECT_HEALTH_LEVEL",
                    requireView().findViewById<TextView>(R.id.text_health_level).text.toString()
                ),
                1,
                laborInfo?.userName,
                laborInfo?.mobile,
                attachmentEntityList
            ), object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    hideLoading()
                    when (result) {
                        is Result.Failure -> ViewHelper.showToast(R.string.data_error)
                        is Result.Success -> {
                            CLog.d("updateProjectInfo result --> " + result.value.obj())
                            this@BindProjectFragment.onResult(result.value.obj().toString())
                        }
                    }
                }
            }
        )
    }

    /**
     * Parses the body with the base class's gson; resultCode 1 refreshes the app roster, shows the
     * finish toast and finishes the activity, while any other code shows resultMsg only when it is
     * non-empty and keeps the form open for another attempt.
     */
    private fun onResult(result: String) {
        val responseData = gson.fromJson(result, ResponseData::class.java)
        when (responseData.resultCode) {
            1 -> { // 成功
                // 更新数据
                SZApplication.instance.updateRoster()
                ViewHelper.showToast(R.string.labor_input_finish)
                compactActivity.finish()
            }
            else -> { // 其他错误
                responseData.resultMsg?.let {
                    if (it.isNotEmpty()) {
                        ViewHelper.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * Required fields are unit, work type, duty and approach date; bank fields, departure date and
     * health level may be blank. Example: unit and work type chosen but no approach date gives the
     * required_empty toast and false.
     */
    private fun dataCheck(): Boolean {
        if (unit != null &&
            !requireView().findViewById<TextView>(R.id.text_work_type).text.isNullOrEmpty() &&
            !requireView().findViewById<TextView>(R.id.text_duty).text.isNullOrEmpty() &&
            !requireView().findViewById<TextView>(R.id.text_approach_date).text.isNullOrEmpty()
        ) {
            return true
        } else {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
    }

    /**
     * Fills data from the cached list for the given type; the date types are not handled here, and
     * an empty source list returns before the picker is configured or shown.
     */
    private fun showPicker(type: Int) {
        val picker = SinglePicker<String>(activity)
        val data = java.util.ArrayList<String>()

        when (type) {
            PICKER_TYPE_HEALTH_LEVEL -> {
                if (healthLevelDict.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                } else {
                    healthLevelDict?.let { list ->
                        for (item in list) {
                            data.add(item.dictKey)
                        }
                    }
                }
            }
            PICKER_TYPE_UNIT -> {
                if (unitList.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                } else {
                    unitList?.let { list ->
                        for (item in list) {
                            data.add(item.unitName!!)
                        }
                    }
                }
            }
            PICKER_TYPE_WORK_TYPE -> {
                if (workTypeDict.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                } else {
                    workTypeDict?.let { list ->
                        for (item in list) {
                            data.add(item.dictKey)
                        }
                    }
                }
            }
            PICKER_TYPE_LABOR_POSITION -> {
                if (laborPositionDict.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                } else {
                    laborPositionDict?.let { list ->
                        for (item in list) {
                            data.add(item.dictKey)
                        }
                    }
                }
            }
        }

        // Items are added in source-list order, so the position passed to the listener matches an
        // index in that list.
        picker.setData(data)
        picker.setDefaultItemPosition(0)
        picker.setItemWidthInDp(360)
        // Work type, health level and duty store only the label text, which save converts back
        // through DictManager; the unit case also keeps the LaborUnit object and fills its legal
        // person and credit code rows.
        picker.setOnItemSelectedListener { position, value ->
            CLog.d(
                "picker select position -> $position"
                        + ", value -> $value"
            )

            when (type) {
                PICKER_TYPE_WORK_TYPE -> {
                    requireView().findViewById<TextView>(R.id.text_work_type).text = value
                }
                PICKER_TYPE_HEALTH_LEVEL -> {
                    requireView().findViewById<TextView>(R.id.text_health_level).text = value
                }
                PICKER_TYPE_LABOR_POSITION -> {
                    requireView().findViewById<TextView>(R.id.text_duty).text = value
                }
                PICKER_TYPE_UNIT -> {
                    // position lines up with unitList because data was built by iterating unitList
                    // in order.
                    unit = unitList!![position]
                    requireView().findViewById<TextView>(R.id.text_company).text = value
                    requireView().findViewById<TextView>(R.id.text_teams).text = unit?.legalPerson
                    requireView().findViewById<TextView>(R.id.text_credit_code).text =
                        unit?.creditCode
                }
            }
        }
        picker.showAtBottom()
    }

    /**
     * Offers dates from ten years back to a hundred years ahead with today preselected; the text
     * from ComUtil.getDate is stored in the row and sent unchanged as inDate or leaveDate.
     */
    private fun showDatePicker(type: Int) {
        val today: DateEntity = DateEntity.today()
        val datePicker = DatePicker(requireActivity(), 0)
        datePicker.setRange(DateEntity.tenYearBefore(), DateTimeEntity.hundredYearsOnFuture())
        datePicker.setDefaultValue(today)
        datePicker.showAtBottom()
        datePicker.setOnDateSelectedListener { year, month, day ->
            var date = ComUtil.getDate(year, month, day)

            when (type) {
                PICKER_TYPE_APPROACH -> {
                    requireView().findViewById<TextView>(
                        R.id.text_approach_date
                    ).text = date
                }

                PICKER_TYPE_DEPARTURE -> {
                    requireView().findViewById<TextView>(
                        R.id.text_departure_date
                    ).text = date
                }
            }
        }
    }

    /**
     * Picker type codes shared by showPicker and showDatePicker; they are compared only against
     * each other, so each value just needs to be distinct.
     */
    companion object {
        const val PICKER_TYPE_APPROACH = 1
        const val PICKER_TYPE_DEPARTURE = 2
        const val PICKER_TYPE_UNIT = 3
        const val PICKER_TYPE_WORK_TYPE = 4
        const val PICKER_TYPE_HEALTH_LEVEL = 5
        const val PICKER_TYPE_LABOR_POSITION = 6

        /** 新建 BindProjectFragment 实例
         *
         * @return BindProjectFragment
         */
        @Synchronized
        fun getInstance(laborInfo: LaborInfo?): BindProjectFragment {
            // A bundle is always attached, but "laborInfo" is put only when non-null, which is the
            // key onViewCreated checks to tell editing from creating.
            val fragment = BindProjectFragment()
            val bundle = Bundle()
            laborInfo?.let { bundle.putParcelable("laborInfo", laborInfo) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
