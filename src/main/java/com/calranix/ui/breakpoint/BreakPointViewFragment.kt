/*
 * Shows one breakpoint check record, fetched by the id passed in the fragment arguments, and lets
 * the right user act on it. onViewCreated reads the id, calls initUI, and starts getBreakPoint;
 * when the fetch succeeds the record is stored and initUI runs again to fill the fields. initUI
 * also picks a bottom action panel from the record status and the current user, and fills the
 * attachment and log lists. Each action button goes through report, which checks the inputs,
 * uploads attachments through the base class, and then posts either a rectification or a check
 * reply. onReportResult handles the reply to that post.
 */
package com.calranix.ui.breakpoint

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
import cn.qqtheme.framework.wheelview.entity.DateEntity
import cn.qqtheme.framework.wheelview.entity.DateTimeEntity

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.data.Attach
import com.calranix.data.Attachment
import com.calranix.data.BreakPointCheck
import com.calranix.data.BreakPointCheckLog
import com.calranix.data.BreakPointCheckReply
import com.calranix.data.BreakPointDetailResponseData
import com.calranix.data.BreakPointRectification
import com.calranix.data.ResponseData
import com.calranix.event.BreakPointUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.breakpoint.adapter.LogAdapter
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.ProjectManager
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

class BreakPointViewFragment : ReportBaseFragment() {

    /**
     * Null until getBreakPoint parses a successful response, and initUI does nothing while it is
     * null.
     */
    private var breakPoint: BreakPointCheck? = null
    /**
     * Stays null when the arguments have no "id" key; getBreakPoint then returns at once, while
     * report dereferences it with !!.
     */
    internal var breakPointId: Int? = null
    private var logAdapter: LogAdapter? = null
    /**
     * Reused list of Attach items converted from the record's attachments; it is cleared before
     * each fill, so running initUI again does not duplicate entries.
     */
    private val attacheInspection = ArrayList<Attach>()


    companion object {
        // Action codes handed to report from the three buttons; the rectification request also
        // carries the action value (1) as its last field.
        const val ACTION_RECTIFICATION = 1
        const val ACTION_BACK = 2
        const val ACTION_PASS = 3

        // Selects which text view receives the date chosen in showDatePicker.
        const val PICKER_TYPE_DATE = 1
        const val PICKER_TYPE_LAST_DATE = 2

        // Stores the id under the "id" key, the same key onViewCreated reads back.
        @Synchronized
        fun getInstance(id: Int): BreakPointViewFragment {
            val fragment = BreakPointViewFragment()
            val args = Bundle()
            args.putInt("id", id)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * These ids are set before the view exists, so the base fragment can use them when it inflates
     * the layout and sets the title.
     */
    init {
        layoutId = R.layout.fragment_breakpoint_view
        titleId = R.string.break_point_check
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            if (it.containsKey("id")) {
                breakPointId = it.getInt("id")
            }
        }

        // On a new instance breakPoint is still null here, so this fills nothing; it only takes
        // effect when the fragment already holds a record from an earlier view.
        initUI()
        getBreakPoint()
        setToolBarGradient()
    }

    private fun getBreakPoint() {
        val id = breakPointId ?: return
        NetworkData.instance.getBreakPoint(id, object : ResultListener {
            override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getBreakPoint result --> " + result.value.obj())
                    val data = gson.fromJson(
                        result.value.obj().toString(),
                        BreakPointDetailResponseData::class.java
                    )
                    // resultCode 1 means success; any other code shows the server message, but
                    // only when it is non-empty.
                    when (data.resultCode) {
                        1 -> {
                            data.data?.let {
                                breakPoint = it
                                // The response can arrive after the view is destroyed, and initUI
                                // calls requireView, which would throw without this check.
                                if (view != null) {
                                    initUI()
                                }
                            }
                        }
                        else -> {
                            data.resultMsg?.let {
                                if (it.isNotEmpty()) {
                                    ViewHelper.showToast(it)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initUI() {
        breakPoint?.let { it ->
            requireView().findViewById<TextView>(R.id.text_program).text = ProjectManager.getInstance().getProject(it.projectId)?.projectName
            requireView().findViewById<TextView>(R.id.text_application_date).text = it.appTime
            requireView().findViewById<TextView>(R.id.text_application_staff).text = UserManager.getInstance().getUserName(it.appUserId)
            requireView().findViewById<TextView>(R.id.text_acceptance_category).text = DictManager.getInstance().getDictKey("PROJECT_BREAKPOINT_CHECK_TYPE", it.checkType)
            requireView().findViewById<TextView>(R.id.text_acceptance_site).text = it.checkPosition
            requireView().findViewById<TextView>(R.id.text_acceptance_account).text = UserManager.getInstance().getUserName(it.checkUserId)
            requireView().findViewById<TextView>(R.id.text_remarks_record).text = it.remark

            // Status 0 offers the rectification panel only to the applicant; status 1 offers the
            // accept/reject panel and the rectification date only to the checker; any other status
            // hides the panel. Example: status 1 with checkUserId equal to Preference.userID makes
            // layout_bottom, layout_bottom_acceptance and layout_rectification_date visible.
            when (it.status) {
                0 -> {
                    if (it.appUserId == Preference.userID) {
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom_rectification).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom_acceptance).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layout_rectification_date).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
                    }
                    // The labels are set even when the bottom panel is hidden for the current
                    // user.
                    requireView().findViewById<TextView>(R.id.text_date_name).text = getString(R.string.rectification_date)
                    requireView().findViewById<TextView>(R.id.text_content_name).text = getString(R.string.rectification_reply)
                }
                1 -> {
                    if (it.checkUserId == Preference.userID) {
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom_rectification).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom_acceptance).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_rectification_date).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.text_date_name).text = getString(R.string.acceptance_date)
                    requireView().findViewById<TextView>(R.id.text_content_name).text = getString(R.string.acceptance_request)
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
                }
            }

            populateAttach(it.appAttachEntityList)
            populateLog(it.logEntityList)

            // Defaults the reply date to today in yyyy-MM-dd. Because initUI can run more than
            // once, a rerun replaces any date already picked.
            requireView().findViewById<TextView>(R.id.text_date).text = ComUtil.convertLongToTime(System.currentTimeMillis(), "yyyy-MM-dd")
            // The listeners are attached on every initUI run, each replacing the one set before.
            requireView().findViewById<Button>(R.id.btn_rectification).setOnClickListener { report(ACTION_RECTIFICATION) }
            requireView().findViewById<Button>(R.id.btn_acceptance_failure).setOnClickListener { report(ACTION_BACK) }
            requireView().findViewById<Button>(R.id.btn_acceptance_pass).setOnClickListener { report(ACTION_PASS) }
            requireView().findViewById<RelativeLayout>(R.id.layout_date).setOnClickListener { showDatePicker(PICKER_TYPE_DATE) }
            requireView().findViewById<LinearLayout>(R.id.layout_rectification_date).setOnClickListener { showDatePicker(PICKER_TYPE_LAST_DATE) }
        }
    }

    private fun showDatePicker(type: Int) {
        // The selectable range runs from one year back to a hundred years ahead, and the picker
        // opens on today.
        val today = DateEntity.today()
        val chinese = DatePicker(activity!!, 0)
        chinese.setRange(DateEntity.oneYearBefore(), DateTimeEntity.hundredYearsOnFuture())
        chinese.setDefaultValue(today)
        chinese.showAtBottom()
        // The chosen year, month and day are formatted by ComUtil.getDate and written to the view
        // selected by type.
        chinese.setOnDateSelectedListener { year, month, day ->
            val date = ComUtil.getDate(year, month, day)
            when (type) {
                PICKER_TYPE_DATE -> requireView().findViewById<TextView>(R.id.text_date).text = date
                PICKER_TYPE_LAST_DATE -> requireView().findViewById<TextView>(R.id.text_rectification_date).text = date
            }
        }
    }

    private fun populateAttach(attachments: ArrayList<Attachment>?) {
        // Report Attach
        requireView().findViewById<RecyclerView>(R.id.recycle_view_app)?.adapter = AttachAdapter(context!!, null, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_app)?.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_app)?.addItemDecoration(LinearItemDecoration(0, ComUtil.dpToPx(20)))
        // A null or empty list hides the whole attachment section.
        if (attachments.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.layout_attach).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_attach).visibility = View.VISIBLE
            attacheInspection.clear()
            for (attach in attachments) {
                // Only the name, path, extension and size are copied; the first two Attach fields
                // are left null.
                val a = Attach(null, null, attach.fileName, attach.filePath, attach.fileExt, attach.fileSize)
                attacheInspection.add(a)
            }
            requireView().findViewById<RecyclerView>(R.id.recycle_view_app)?.let {
                (it.adapter as AttachAdapter).attaches = attacheInspection
                it.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun populateLog(logList: ArrayList<BreakPointCheckLog>?) {
        if (logList.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycle_view_history).visibility = View.GONE
        } else {
            val validLog = ArrayList<BreakPointCheckLog>()
            for (p in logList) {
                // Only entries with operateType 2, 3 or 4 are shown. For example, types 1, 2 and 5
                // leave only the type 2 entry.
                if (p.operateType == 2 || p.operateType == 3 || p.operateType == 4) {
                    validLog.add(p)
                }
            }
            // When filtering removes every entry, the list is hidden and no adapter is attached.
            if (validLog.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recycle_view_history).visibility = View.GONE
                return
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycle_view_history).visibility = View.VISIBLE
            }

            // A fresh adapter and layout manager are installed each time, and validLog then
            // becomes the adapter's list.
            logAdapter = LogAdapter(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recycle_view_history).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recycle_view_history).addItemDecoration(
                LinearItemDecoration(1, ComUtil.dpToPx(5))
            )
            requireView().findViewById<RecyclerView>(R.id.recycle_view_history).adapter = logAdapter
            logAdapter?.logList = validLog
            logAdapter?.notifyDataSetChanged()
        }
    }

    private fun report(action: Int) {
        // dataCheck has already shown its own toast when it returns false.
        if (!dataCheck(action)) {
            return
        }

        // Every later path calls hideLoading: the upload-failure branch and both network
        // callbacks, which call it before checking the result.
        showLoading()
        uploadAttach(object : UploadAttachListener {
            override fun onUpload(isSuccess: Boolean) {
                if (isSuccess) {
                    val attacheList = ArrayList<Attachment>()
                    // attaches belongs to the base report fragment and, after a successful upload,
                    // holds the uploaded files; each one becomes an Attachment of extension,
                    // original name, URL and size.
                    attaches?.let {
                        for (attach in it) {
                            attacheList.add(Attachment(attach.ext, attach.oFileName, attach.oUrl, attach.fileSize))
                        }
                    }

                    when (action) {
                        ACTION_RECTIFICATION -> {
                            // Uses the reply date, the content text, the converted attachments and
                            // the current user id.
                            val rectification = BreakPointRectification(
                                breakPointId!!,
                                requireView().findViewById<TextView>(R.id.text_date).text.toString(),
                                requireView().findViewById<EditText>(R.id.edit_content).text.toString(),
                                attacheList,
                                Preference.userID,
                                action
                            )

                            NetworkData.instance.breakPointCheckRectificate(rectification, object : ResultListener {
                                override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                                    hideLoading()
                                    if (result is Result.Success) {
                                        CLog.d("breakPointCheckRectificate result --> " + result.value.obj())
                                        onReportResult(result.value.obj().toString())
                                    }
                                }
                            })
                        }
                        ACTION_BACK, ACTION_PASS -> {
                            // Pass sends status 2, which falls into the hide-panel branch of
                            // initUI. Reject sends 0, the status in which initUI offers
                            // rectification to the applicant again.
                            val status = if (action == ACTION_PASS) {
                                2
                            } else {
                                0
                            }

                            // The rectification date is always sent; for a pass it may be empty,
                            // because dataCheck requires it only for a reject.
                            val reply = BreakPointCheckReply(
                                breakPointId!!,
                                status,
                                requireView().findViewById<TextView>(R.id.text_date).text.toString(),
                                requireView().findViewById<EditText>(R.id.edit_content).text.toString(),
                                attacheList,
                                requireView().findViewById<TextView>(R.id.text_rectification_date).text.toString()
                            )
                            NetworkData.instance.breakPointCheck(reply, object : ResultListener {
                                override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                                    hideLoading()
                                    if (result is Result.Success) {
                                        CLog.d("breakPointCheck result --> " + result.value.obj())
                                        onReportResult(result.value.obj().toString())
                                    }
                                }
                            })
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
     * Parses the generic response. Code 1 posts BreakPointUpdateEvent for listeners and leaves the
     * screen through the activity's back handling; any other code shows a non-empty server
     * message.
     */
    internal fun onReportResult(result: String) {
        val data = gson.fromJson(result, ResponseData::class.java)
        when (data.resultCode) {
            1 -> {
                EventBus.post(BreakPointUpdateEvent())
                activity?.onBackPressed()
            }

            else -> {
                data.resultMsg?.let {
                    if (it.isNotEmpty()) {
                        ViewHelper.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * The date and content are required for every action, and the rectification date only for
     * ACTION_BACK. Example: ACTION_PASS with an empty rectification date but a filled date and
     * content returns true.
     */
    private fun dataCheck(action: Int): Boolean {
        if (requireView().findViewById<TextView>(R.id.text_date).text.isNullOrEmpty() ||
            requireView().findViewById<EditText>(R.id.edit_content).text.isNullOrEmpty() ||
            (requireView().findViewById<TextView>(R.id.text_rectification_date).text.isNullOrEmpty() && action == ACTION_BACK)) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
        return true
    }
}
