/*
 * Builds the form for publishing a project notice, with a title, content capped at 200 characters,
 * a level chosen from a dictionary list loaded by the view model, and a recipient range. The
 * recipient range comes from staff or department selection events on the EventBus. Subscriptions
 * made in onCreate overwrite pubRangeEntityList and rangeType, and populatePubRange renders them
 * into the receiver label. Publishing first checks that four fields are filled, then uploads
 * attachments through the base fragment. It then sends a Notice built from the form, preferences
 * and range, and calls onBackPressed when the response resultCode is 1.
 */
package com.calranix.ui.notice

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
import cn.qqtheme.framework.wheelpicker.SinglePicker
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.Attachment
import com.calranix.data.Dict
import com.calranix.data.Notice
import com.calranix.data.NoticePubRange
import com.calranix.data.ResponseData
import com.calranix.event.StaffDepListSelectEvent
import com.calranix.event.StaffListSelectEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.ui.notice.viewmodel.NoticeViewModel
import com.calranix.ui.report.ReportBaseFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.DictManager
import com.calranix.utils.InjectorUtils
import com.calranix.utils.RosterManager
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class NoticePublishFragment : ReportBaseFragment() {
    companion object {
        /**
         * The only picker type handled by showPicker; both its when blocks switch on this value.
         */
        const val PICKER_TYPE_NOTICE_LEVEL = 1
    }

    /**
     * Stays null until the view model's LiveData emits; showPicker refuses to open while it is
     * null or empty.
     */
    private var noticeLevel: List<Dict>? = null

    private lateinit var viewModel: NoticeViewModel
    /**
     * The event handlers set only 9 (explicit list), 2 (all labor only) or 3 (list plus all
     * labor); populatePubRange also renders 1, and the value is sent as-is in the Notice.
     */
    internal var rangeType = 9
    /**
     * Holds user or department ids; each selection event clears and refills this same list, which
     * is then passed into the Notice on publish.
     */
    internal var pubRangeEntityList = ArrayList<NoticePubRange>()

    init {
        layoutId = R.layout.fragment_notice_publish
        titleId = R.string.notice_publish
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModelFactory = InjectorUtils.provideNoticeModelFactory()
        viewModel = ViewModelProvider(this, viewModelFactory).get(NoticeViewModel::class.java)
        // Bound to the view lifecycle, so levels are cached only while a view exists; the picker
        // reads this cache rather than the LiveData.
        viewModel.noticeLevel.observe(viewLifecycleOwner, Observer { dictList -> noticeLevel = dictList })
        initUI()
        setToolBarGradient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscriptions are made in onCreate, before any view exists; populatePubRange skips the
        // view while there is none, and initUI shows the range when the view is made again.
        eventHandler2.add(EventBus.observe(StaffListSelectEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CLog.d("eventHandler2 StaffListSelectEvent -> " + event.staffList)
                    // A new selection replaces the previous one rather than merging with it.
                    pubRangeEntityList.clear()
                    for (staffItem in event.staffList) {
                        pubRangeEntityList.add(NoticePubRange(staffItem.userId))
                    }
                    // A staff selection is always an explicit list, so this resets any
                    // department-based 2 or 3 left from an earlier event.
                    rangeType = 9
                    populatePubRange()
                })

        eventHandler2.add(EventBus.observe(StaffDepListSelectEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CLog.d("eventHandler2 StaffDepListSelectEvent -> " + event.staffDepList)
                    // Entries with typeCode 7 are not added as ids; they only raise this flag,
                    // which later picks range 2 or 3.
                    var hasAllLabor = false
                    pubRangeEntityList.clear()
                    for (staffDepList in event.staffDepList) {
                        if (staffDepList.typeCode == 7) {
                            hasAllLabor = true
                        } else {
                            pubRangeEntityList.add(NoticePubRange(staffDepList.id.toInt()))
                        }
                    }
                    // For example, selecting only the typeCode 7 entry leaves the list empty and
                    // gives 2; selecting it with two departments leaves two ids and gives 3;
                    // without it the result is 9.
                    rangeType = when {
                        hasAllLabor -> {
                            if (pubRangeEntityList.isEmpty()) {
                                2
                            } else {
                                3
                            }
                        }
                        else -> 9
                    }
                    populatePubRange()
                })
    }

    private fun initUI() {
        // The publisher's nickName may be null, which leaves the label empty.
        requireView().findViewById<TextView>(R.id.text_program).text = Preference.projectName
        requireView().findViewById<TextView>(R.id.text_publisher).text = SZApplication.instance.user?.nickName
        requireView().findViewById<Button>(R.id.btn_publish).setOnClickListener { publish() }
        requireView().findViewById<LinearLayout>(R.id.layout_level).setOnClickListener {
            showPicker(PICKER_TYPE_NOTICE_LEVEL)
        }
        requireView().findViewById<LinearLayout>(R.id.layout_receiver).setOnClickListener {
            ActivityHelper.goContact(requireContext(), true, true)
        }
        // The 200 limit must match the "/200" shown by the counter below.
        requireView().findViewById<EditText>(R.id.edit_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        requireView().findViewById<EditText>(R.id.edit_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // The counter uses a null-safe length; 45 typed characters show "45/200".
                requireView().findViewById<TextView>(R.id.text_content_count).text = length.toString() + "/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Renders the range when the view is built, so a selection received while no view existed
        // appears now.
        populatePubRange()
    }

    private fun publish() {
        // Validation runs before showLoading, so a failed check leaves no spinner to hide.
        if (!publishCheck()) {
            return
        }
        showLoading()
        // Attachments are uploaded before the notice so their urls can be included; if the upload
        // fails, the notice is not sent.
        uploadAttach(object : UploadAttachListener {
            override fun onUpload(isSuccess: Boolean) {
                if (isSuccess) {
                    val attachmentList = ArrayList<Attachment>()
                    // A null or empty attaches gives an empty list rather than null.
                    if (!attaches.isNullOrEmpty()) {
                        for (item in attaches!!) {
                            attachmentList.add(Attachment(item.ext, item.oFileName, item.oUrl, item.fileSize))
                        }
                    }
                    // Arguments are positional, so their order must match the Notice constructor.
                    // The level label holds the dict key shown by the picker, and getDictValue
                    // maps it back under "PROJECT_NOTICE_LEVEL". The publisher's department id
                    // comes from UserManager.
                    NetworkData.instance.publishNotice(Notice(0, Preference.projectID, requireView().findViewById<EditText>(R.id.edit_title).text.toString(),
                            requireView().findViewById<EditText>(R.id.edit_content).text.toString(), 0, UserManager.getInstance().getDepId(Preference.userID.toString()).toString(), rangeType, 0, null,
                            Preference.userID, null, null, SZApplication.instance.user?.nickName, DictManager.getInstance().getDictValue("PROJECT_NOTICE_LEVEL", requireView().findViewById<TextView>(R.id.text_level).text.toString()),
                            attachmentList, pubRangeEntityList), object : ResultListener {
                        override fun onResult(result: Result<Json, FuelError>) {
                            super.onResult(result)
                            // The spinner is hidden for every result, but a failed result shows no
                            // message.
                            hideLoading()
                            if (result is Result.Success) {
                                val json = result.value.obj()
                                CLog.d("publishNotice result --> $json")
                                val responseData: ResponseData = gson.fromJson(json.toString(), ResponseData::class.java)
                                // Only resultCode 1 leaves the screen; otherwise resultMsg is
                                // toasted when it is non-empty.
                                if (responseData.resultCode == 1) {
                                    activity?.onBackPressed()
                                } else {
                                    responseData.resultMsg?.takeIf { it.isNotEmpty() }?.let {
                                        ViewHelper.showToast(it)
                                    }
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

    private fun showPicker(type: Int) {
        val picker = SinglePicker<String>(activity)
        val pickerItems: MutableList<String> = ArrayList()
        when (type) {
            PICKER_TYPE_NOTICE_LEVEL -> {
                if (noticeLevel.isNullOrEmpty()) {
                    ViewHelper.showToast(R.string.data_error)
                    return
                }
                noticeLevel!!.forEach {
                    // The picker lists dict keys, and the chosen key is written into text_level.
                    pickerItems.add(it.dictKey)
                }
            }
        }
        picker.setData(pickerItems)
        // The picker opens on the first item each time, not on the current level.
        picker.setDefaultItemPosition(0)
        picker.setItemWidthInDp(180)
        picker.setOnItemSelectedListener { position, item ->
            CLog.d("picker select position -> $position, value -> $item")
            when (type) {
                PICKER_TYPE_NOTICE_LEVEL -> {
                    requireView().findViewById<TextView>(R.id.text_level).text = item
                }
            }
        }
        picker.showAtBottom()
    }

    private fun populatePubRange() {
        // Event handlers can fire while no view exists, and requireView below would throw in that
        // case.
        if (view == null) return
        var member = ""
        when (rangeType) {
            1 -> member = getString(R.string.all_staff)
            2 -> member = getString(R.string.all_labor)
            9, 3 -> {
                // This counts the names appended, so at most three names are shown.
                var subString = 0
                val builder = StringBuilder()
                for (pubRangeEntity in pubRangeEntityList) {
                    // 如果对象数量超过3个则缩略
                    if (subString >= 3) {
                        break
                    }
                    if (subString > 0) {
                        builder.append(",")
                    }
                    // A department id of 6 marks the id as labor, so the name comes from
                    // RosterManager instead of UserManager.
                    if (UserManager.getInstance().getDepId(pubRangeEntity.id.toString()) != 6) {
                        builder.append(UserManager.getInstance().getUserName(pubRangeEntity.id))
                    } else {
                        builder.append(RosterManager.getInstance().getLaborName(pubRangeEntity.id))
                    }
                    subString++
                }
                // 收件人范围
                if (rangeType == 3) {
                    // With range 3 and five ids, the label reads "A,B,C," then the all-labor text,
                    // then "..."; the ellipsis follows the all-labor text.
                    builder.append(",")
                    builder.append(getString(R.string.all_labor))
                }
                // 如果对象数量超过3个则缩略
                if (pubRangeEntityList.size > 3) {
                    builder.append("...")
                }
                member = builder.toString()
            }
        }
        // Any other rangeType, or range 9 with an empty list, leaves this label empty, which makes
        // publishCheck reject the form.
        requireView().findViewById<TextView>(R.id.text_receiver).text = member
    }

    private fun publishCheck(): Boolean {
        // Only checks that the visible texts are non-empty, so a whitespace-only title or content
        // passes.
        if (requireView().findViewById<EditText>(R.id.edit_title).text.isNullOrEmpty() ||
                requireView().findViewById<EditText>(R.id.edit_content).text.isNullOrEmpty() ||
                requireView().findViewById<TextView>(R.id.text_level).text.isNullOrEmpty() ||
                requireView().findViewById<TextView>(R.id.text_receiver).text.isNullOrEmpty()) {
            ViewHelper.showToast(R.string.required_empty)
            return false
        }
        return true
    }
}
