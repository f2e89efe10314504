/*
 * Shows one safety or quality inspection loaded by id, and lets the current user submit a
 * rectification, a continued rectification or a re-examination pass on it. onViewCreated reads the
 * id and kind from the arguments, draws the screen once with no record, then requests the record;
 * the network callback parses it into inspection and runs initUI again to fill the fields, lists
 * and bottom action bar. A button press runs dataCheck, then uploadAttach, then builds an
 * InspectionRectification or InspectionReview and posts it to the safety or quality endpoint
 * chosen by isSafety. On result code 1, onReportResult posts an update event and leaves the
 * screen.
 */
package com.calranix.ui.inspection

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.calranix.data.Inspection
import com.calranix.data.InspectionDetailResponseData
import com.calranix.data.InspectionLog
import com.calranix.data.InspectionRectification
import com.calranix.data.InspectionReview
import com.calranix.data.ResponseData
import com.calranix.event.QualityInspectionUpdateEvent
import com.calranix.event.SafetyInspectionUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.inspection.adapter.LogAdapter
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.ProjectManager
import com.calranix.utils.RosterManager
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

/**
 * Holds the loaded record in inspection; the UI methods read it only through safe calls, so before
 * the response arrives they leave the views as the layout defines them.
 */
class InspectionViewFragment : ReportBaseFragment() {

    /**
     * Stays null when the arguments carry no "id"; getInspection then returns early, and report
     * dereferences it with !!, so submitting requires it.
     */
    private var inspectId: Int? = null
    private var inspection: Inspection? = null
    private var logAdapter: LogAdapter? = null
    /**
     * Defaults to true, so a fragment built without an "isSafety" argument behaves as a safety
     * inspection; it selects the title, endpoints, dictionary names and update event.
     */
    private var isSafety = true
    /**
     * Reused across calls of populateAttach and cleared each time, so drawing the record again
     * does not duplicate its attachments.
     */
    private val attacheInspection = ArrayList<Attach>()

    init {
        // The title set here is overridden in initUI according to isSafety.
        layoutId = R.layout.fragment_inspction_view
        titleId = R.string.safety_inspection
    }

    companion object {
        /**
         * Action codes passed from the three buttons to report: RECTIFICATION sends an
         * InspectionRectification with status 2, the other two send an InspectionReview with
         * status 1 or 3.
         */
        const val ACTION_RECTIFICATION = 1
        const val ACTION_RECTIFICATION_CONTINUE = 2
        const val ACTION_REEXAMINED_PASS = 3

        /**
         * Stores the id and kind under the keys "id" and "isSafety", the same keys onViewCreated
         * reads back; each call returns a new fragment.
         */
        @Synchronized
        fun getInstance(id: Int, isSafety: Boolean): InspectionViewFragment {
            val fragment = InspectionViewFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putBoolean("isSafety", isSafety)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Arguments are read before initUI and getInspection because both branch on isSafety and the
     * fetch needs inspectId; the first initUI call only sets the title, since inspection is still
     * null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (it.containsKey("id")) {
                inspectId = it.getInt("id")
            }
            if (it.containsKey("isSafety")) {
                isSafety = it.getBoolean("isSafety")
            }
        }
        initUI()
        getInspection()
        setToolBarGradient()
    }

    private fun getInspection() {
        // Without an id nothing is requested and the screen keeps only its title.
        if (inspectId == null) return

        if (isSafety) {
            NetworkData.instance.getSafetyInspection(inspectId!!, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    // Only a Success result is handled here; a failure gets only what the
                    // listener's own default onResult does.
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getSafetyInspection result --> ${result.value.obj()}")
                        // The qualified call is needed because inside the anonymous ResultListener
                        // a plain onResult would call the listener's own method with the wrong
                        // argument type.
                        this@InspectionViewFragment.onResult(result.value.obj().toString())
                    }
                }
            })
        } else {
            NetworkData.instance.getQualityInspection(inspectId!!, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    if (result is Result.Success) {
                        CLog.d("getQualityInspection result --> ${result.value.obj()}")
                        this@InspectionViewFragment.onResult(result.value.obj().toString())
                    }
                }
            })
        }
    }

    /**
     * The response can arrive after the fragment is detached; the isAdded check stops initUI from
     * calling getString, which throws when the fragment has no context.
     */
    private fun onResult(result: String) {
        if (!isAdded) return
        val responseData = gson.fromJson<InspectionDetailResponseData>(result, InspectionDetailResponseData::class.java)
        // Code 1 with data replaces inspection and redraws; code 1 with null data changes nothing;
        // any other code shows resultMsg only when it is non-empty.
        when (responseData.resultCode) {
            1 -> {
                if (responseData.data != null) {
                    inspection = responseData.data
                    initUI()
                }
            }
            else -> if (!responseData.resultMsg.isNullOrEmpty()) {
                ViewHelper.showToast(responseData.resultMsg!!)
            }
        }
    }

    /**
     * Runs once with no record and again after loading; every branch below, including the click
     * listeners, is bound only once a record exists.
     */
    private fun initUI() {
        if (isSafety) {
            actionBar?.setTitle(R.string.safety_inspection)
        } else {
            actionBar?.setTitle(R.string.quality_inspection)
        }
        if (inspection != null) {
            view?.findViewById<TextView>(R.id.text_program)?.text = ProjectManager.getInstance().getProject(inspection?.projectId)?.projectName
            view?.findViewById<TextView>(R.id.text_inspection_date)?.text = inspection?.inspectTime
            view?.findViewById<TextView>(R.id.text_inspection_staff)?.text = UserManager.getInstance().getUserName(inspection?.inspectUserId)
            val inspectionType = if (isSafety) {
                DictManager.getInstance().getDictKey("PROJECT_SAFETY_INSPECT_TYPE", inspection?.inspectType)
            } else {
                DictManager.getInstance().getDictKey("PROJECT_QUALITY_INSPECT_TYPE", inspection?.inspectType)
            }
            // The result label is looked up in PROJECT_SAFETY_INSPECT_RESULT for both safety and
            // quality inspections.
            val inspectionResult = DictManager.getInstance().getDictKey("PROJECT_SAFETY_INSPECT_RESULT", inspection?.inspectResult)
            view?.findViewById<TextView>(R.id.text_inspection_category)?.text = inspectionType
            view?.findViewById<TextView>(R.id.text_inspection_result)?.text = inspectionResult
            // The choice compares the looked-up label with the R.string.normal text, so the two
            // must match exactly; any other value shows the hazard type and handling blocks.
            if (inspectionResult == getString(R.string.normal)) {
                view?.findViewById<RelativeLayout>(R.id.layout_danger_category)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.layout_handle)?.visibility = View.GONE
            } else {
                view?.findViewById<RelativeLayout>(R.id.layout_danger_category)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.layout_handle)?.visibility = View.VISIBLE
                val troubleType = if (isSafety) {
                    DictManager.getInstance().getDictKey("PROJECT_SAFETY_TROUBLE_TYPE", inspection?.troubleType)
                } else {
                    DictManager.getInstance().getDictKey("PROJECT_QUALITY_TROUBLE_TYPE", inspection?.troubleType)
                }
                view?.findViewById<TextView>(R.id.text_danger_category)?.text = troubleType
            }
            view?.findViewById<TextView>(R.id.text_remarks_record)?.text = inspection?.remark
            val troubleMethod = if (isSafety) {
                DictManager.getInstance().getDictKey("PROJECT_SAFETY_TROUBLE_METHOD", inspection?.troubleMethod)
            } else {
                DictManager.getInstance().getDictKey("PROJECT_QUALITY_TROUBLE_METHOD", inspection?.troubleMethod)
            }
            view?.findViewById<TextView>(R.id.text_handle_mode)?.text = troubleMethod
            // Same label comparison: only a handling method equal to R.string.publicity_education
            // hides the rectification deadline row.
            if (troubleMethod == getString(R.string.publicity_education)) {
                view?.findViewById<RelativeLayout>(R.id.layout_rectification_period)?.visibility = View.GONE
            } else {
                view?.findViewById<RelativeLayout>(R.id.layout_rectification_period)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.text_rectification_period)?.text = inspection?.rectificateLastDate
            }
            populatePubRange()
            populateRectificationPerson()
            // Status 1: the rectifying user may act; status 2: the inspecting user may re-examine
            when (inspection?.status) {
                // The bottom bar appears only when the stored user id in Preference equals the
                // record's rectifying user (status 1) or inspecting user (status 2); every other
                // status hides it.
                1 -> if (inspection?.rectificateUserId != Preference.userID) {
                    view?.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.layout_bottom_rectification)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.layout_bottom_reexamined)?.visibility = View.GONE
                }
                2 -> if (inspection?.inspectUserId != Preference.userID) {
                    view?.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.layout_bottom_rectification)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.layout_bottom_reexamined)?.visibility = View.VISIBLE
                }
                else -> view?.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.GONE
            }
            // Relabels the shared date and content inputs for the current step; statuses other
            // than 1 and 2 keep the layout's labels.
            if (1 == inspection?.status) {
                view?.findViewById<TextView>(R.id.text_date_name)?.text = getString(R.string.rectification_date)
                view?.findViewById<TextView>(R.id.text_content_name)?.text = getString(R.string.rectification_reply)
            } else if (2 == inspection?.status) {
                view?.findViewById<TextView>(R.id.text_date_name)?.text = getString(R.string.reexamined_date)
                view?.findViewById<TextView>(R.id.text_content_name)?.text = getString(R.string.reexamined_request)
            }
            populateAttach(inspection?.submitAttachEntityList)
            populateLog(inspection?.logEntityList)

            // Reset to today as yyyy-MM-dd on every draw, so a date picked earlier is replaced
            // when the record is drawn again.
            view?.findViewById<TextView>(R.id.text_date)?.text = ComUtil.convertLongToTime(System.currentTimeMillis(), "yyyy-MM-dd")
            // All three buttons call report; visibility set above decides which ones the user can
            // reach.
            view?.findViewById<Button>(R.id.btn_rectification)?.setOnClickListener {
                report(ACTION_RECTIFICATION)
            }
            view?.findViewById<Button>(R.id.btn_rectification_continue)?.setOnClickListener {
                report(ACTION_RECTIFICATION_CONTINUE)
            }
            view?.findViewById<Button>(R.id.btn_reexamined_pass)?.setOnClickListener {
                report(ACTION_REEXAMINED_PASS)
            }
            view?.findViewById<RelativeLayout>(R.id.layout_date)?.setOnClickListener {
                showDatePicker()
            }
        }
    }

    /**
     * activity!! requires the fragment to be attached when the date row is tapped.
     */
    private fun showDatePicker() {
        val picker = DatePicker(activity!!, 0)
        // Selectable dates run from one year before today to a hundred years ahead, and the wheel
        // always opens on today rather than on the date shown.
        picker.setRange(DateEntity.oneYearBefore(), DateTimeEntity.hundredYearsOnFuture())
        val selectedDate = DateEntity.today()
        picker.setDefaultValue(selectedDate)
        picker.showAtBottom()
        // The chosen date is written back to text_date, which is the value report and dataCheck
        // read.
        picker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                view?.findViewById<TextView>(R.id.text_date)?.text = ComUtil.getDate(year, month, day)
            }
        })
    }

    /**
     * The list first gets a fresh, empty AttachAdapter, so a null or empty attachment list leaves
     * it empty and hides the whole attachment block.
     */
    private fun populateAttach(attachments: ArrayList<Attachment>?) {
        view?.findViewById<RecyclerView>(R.id.recycle_view_inspection)?.adapter = AttachAdapter(context!!, null, false)
        view?.findViewById<RecyclerView>(R.id.recycle_view_inspection)?.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.recycle_view_inspection)?.addItemDecoration(LinearItemDecoration(LinearLayoutManager.HORIZONTAL, ComUtil.dpToPx(20)))
        if (attachments.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.layout_attach)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.layout_attach)?.visibility = View.VISIBLE
            attacheInspection.clear()
            for (attachment in attachments) {
                // Copies name, path, extension and size from each record attachment into an Attach
                // whose first two arguments are null.
                attacheInspection.add(Attach(null, null, attachment.fileName, attachment.filePath, attachment.fileExt, attachment.fileSize))
            }
            if (view?.findViewById<RecyclerView>(R.id.recycle_view_inspection) != null) {
                (view?.findViewById<RecyclerView>(R.id.recycle_view_inspection)?.adapter as AttachAdapter).attaches = attacheInspection
                view?.findViewById<RecyclerView>(R.id.recycle_view_inspection)?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Filters before showing; for example operate types 1, 2, 5, 3 leave entries 2 and 3, while a
     * list with none of 2, 3 or 4 hides the history like an empty one.
     */
    private fun populateLog(logList: ArrayList<InspectionLog>?) {
        if (logList.isNullOrEmpty()) {
            view?.findViewById<RecyclerView>(R.id.recycle_view_history)?.visibility = View.GONE
        } else {
            val displayList = ArrayList<InspectionLog>()
            // Only log entries of operate types 2, 3 and 4 are shown
            logList.forEach {
                if (it.operateType == 2 || it.operateType == 3 || it.operateType == 4) {
                    displayList.add(it)
                }
            }
            if (displayList.isEmpty()) {
                view?.findViewById<RecyclerView>(R.id.recycle_view_history)?.visibility = View.GONE
                return
            }
            view?.findViewById<RecyclerView>(R.id.recycle_view_history)?.visibility = View.VISIBLE
            // A new adapter is created on each call and given the filtered list, not the original.
            logAdapter = LogAdapter(requireContext())
            view?.findViewById<RecyclerView>(R.id.recycle_view_history)?.layoutManager = LinearLayoutManager(requireContext())
            view?.findViewById<RecyclerView>(R.id.recycle_view_history)?.addItemDecoration(LinearItemDecoration(LinearLayoutManager.VERTICAL, ComUtil.dpToPx(5)))
            view?.findViewById<RecyclerView>(R.id.recycle_view_history)?.adapter = logAdapter
            logAdapter?.logList = displayList
            logAdapter?.notifyDataSetChanged()
        }
    }

    private fun populatePubRange() {
        // Starts empty, so an unknown or null rangeType clears the publicity text.
        var pubRangeString: String? = ""
        // Range type 1: all staff, 2: all labor, 9 and 3: selected members (3 also adds all labor)
        when (inspection?.rangeType) {
            1 -> pubRangeString = getString(R.string.all_staff)
            2 -> pubRangeString = getString(R.string.all_labor)
            9, 3 -> {
                val builder = StringBuilder()
                var count = 0
                // For range types 9 and 3, pubRangeEntityList must be non-null, since the !!
                // throws otherwise.
                for (pub in inspection?.pubRangeEntityList!!) {
                    // At most three names are joined with commas; for example five members A to E
                    // with range type 3 give "A,B,C," plus the all-labor text and then "...",
                    // because the limit is checked against the full list size.
                    if (count >= 3) break
                    if (count > 0) builder.append(",")
                    // Department 6 members are looked up in the labor roster
                    if (UserManager.getInstance().getDepId(pub.rangeId.toString()) != 6) {
                        builder.append(UserManager.getInstance().getUserName(pub.rangeId))
                    } else {
                        builder.append(RosterManager.getInstance().getLaborName(pub.rangeId))
                    }
                    count++
                }
                if (inspection?.rangeType == 3) {
                    builder.append(",").append(getString(R.string.all_labor))
                }
                if (inspection?.pubRangeEntityList!!.size > 3) {
                    builder.append("...")
                }
                pubRangeString = builder.toString()
            }
        }
        view?.findViewById<TextView>(R.id.text_scope_of_publicity)?.text = pubRangeString
    }

    private fun populateRectificationPerson() {
        var staff: String? = ""
        // Only a positive rectifying user id is resolved to a name; null, zero or negative ids
        // leave the field empty.
        if (inspection?.rectificateUserId != null && inspection?.rectificateUserId!! > 0) {
            // Department 6 members are looked up in the labor roster
            if (UserManager.getInstance().getDepId(inspection?.rectificateUserId.toString()) != 6) {
                staff = UserManager.getInstance().getUserName(inspection?.rectificateUserId)
            } else {
                staff = RosterManager.getInstance().getLaborName(inspection?.rectificateUserId)
            }
        }
        view?.findViewById<TextView>(R.id.text_rectification_person)?.text = staff
    }

    /**
     * dataCheck runs before the loading indicator and upload, so a failed check shows only the
     * toast and sends nothing.
     */
    private fun report(action: Int) {
        if (!dataCheck()) return
        showLoading()
        uploadAttach(object : UploadAttachListener {
            override fun onUpload(isSuccess: Boolean) {
                if (isSuccess) {
                    val attachList = ArrayList<Attachment>()
                    // The base-class attaches are copied into a local val so the null check can
                    // smart-cast; each becomes an Attachment with ext, original name, URL and size
                    // in the constructor's positional order.
                    val attaches = attaches
                    if (!attaches.isNullOrEmpty()) {
                        for (attach in attaches) {
                            attachList.add(Attachment(
                                    attach.ext,
                                    attach.oFileName,
                                    attach.oUrl,
                                    attach.fileSize
                            ))
                        }
                    }
                    when (action) {
                        ACTION_RECTIFICATION -> {
                            // Uses the date and content the user entered plus the uploaded
                            // attachments, with a fixed status of 2.
                            val rectification = InspectionRectification(
                                    inspectId!!,
                                    view?.findViewById<TextView>(R.id.text_date)?.text.toString(),
                                    view?.findViewById<EditText>(R.id.edit_content)?.text.toString(),
                                    attachList,
                                    2
                            )
                            if (isSafety) {
                                NetworkData.instance.safetyInspectionRectificate(rectification, object : ResultListener {
                                    override fun onResult(result: Result<Json, FuelError>) {
                                        // hideLoading runs before the result check, so the
                                        // indicator also clears on a failed request, which
                                        // otherwise shows nothing.
                                        hideLoading()
                                        if (result is Result.Success) {
                                            CLog.d("safetyInspectionRectificate result --> ${result.value.obj()}")
                                            onReportResult(result.value.obj().toString())
                                        }
                                    }
                                })
                            } else {
                                NetworkData.instance.qualityInspectionRectificate(rectification, object : ResultListener {
                                    override fun onResult(result: Result<Json, FuelError>) {
                                        hideLoading()
                                        if (result is Result.Success) {
                                            CLog.d("qualityInspectionRectificate result --> ${result.value.obj()}")
                                            onReportResult(result.value.obj().toString())
                                        }
                                    }
                                })
                            }
                        }
                        ACTION_RECTIFICATION_CONTINUE, ACTION_REEXAMINED_PASS -> {
                            // Continuing the rectification sends status 1 and passing the
                            // re-examination sends status 3, both through the review endpoint.
                            var status = 1
                            if (action == ACTION_REEXAMINED_PASS) {
                                status = 3
                            }
                            val review = InspectionReview(
                                    inspectId!!,
                                    view?.findViewById<TextView>(R.id.text_date)?.text.toString(),
                                    view?.findViewById<EditText>(R.id.edit_content)?.text.toString(),
                                    attachList,
                                    status
                            )
                            if (isSafety) {
                                NetworkData.instance.safetyInspectionReview(review, object : ResultListener {
                                    override fun onResult(result: Result<Json, FuelError>) {
                                        hideLoading()
                                        if (result is Result.Success) {
                                            CLog.d("safetyInspectionReview result --> ${result.value.obj()}")
                                            onReportResult(result.value.obj().toString())
                                        }
                                    }
                                })
                            } else {
                                NetworkData.instance.qualityInspectionReview(review, object : ResultListener {
                                    override fun onResult(result: Result<Json, FuelError>) {
                                        hideLoading()
                                        if (result is Result.Success) {
                                            CLog.d("qualityInspectionReview result --> ${result.value.obj()}")
                                            onReportResult(result.value.obj().toString())
                                        }
                                    }
                                })
                            }
                        }
                    }
                } else {
                    hideLoading()
                    ViewHelper.showToast(R.string.upload_attach_failed)
                }
            }
        })
    }

    /**
     * Called from all four submit callbacks; the update event is posted before leaving, so list
     * screens listening on EventBus can refresh.
     */
    fun onReportResult(result: String) {
        val responseData = gson.fromJson<ResponseData>(result, ResponseData::class.java)
        when (responseData.resultCode) {
            1 -> {
                if (isSafety) {
                    EventBus.post(SafetyInspectionUpdateEvent())
                } else {
                    EventBus.post(QualityInspectionUpdateEvent())
                }
                // Leaves this screen through the activity's back handling only after a successful
                // submit; failures keep the user here with any message shown.
                activity?.onBackPressed()
            }
            else -> if (!responseData.resultMsg.isNullOrEmpty()) {
                ViewHelper.showToast(responseData.resultMsg!!)
            }
        }
    }

    /**
     * Both the date text and the content must be non-empty; with no view both reads are null,
     * which also counts as empty, and text of only spaces passes.
     */
    private fun dataCheck(): Boolean {
        return if (view?.findViewById<TextView>(R.id.text_date)?.text.isNullOrEmpty()
                || view?.findViewById<EditText>(R.id.edit_content)?.text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.required_empty)
            false
        } else true
    }
}
