/*
 * Shows one alarm's details and, while it is still open, lets the user type a remark and submit it
 * as handled. The arguments carry an id and may carry a parcelled Warning; if the Warning is
 * absent, it is fetched from the network. populateUI redraws from the shared warning field and
 * runs again after each successful response. Handling sends a WarningHandle, takes the warning the
 * server returns, redraws, and posts a WarningUpdateEvent.
 */
package com.calranix.ui.warning

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Warning
import com.calranix.data.WarningHandle
import com.calranix.data.WarningResponseData
import com.calranix.event.WarningUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ProjectManager
import com.calranix.utils.ResUtil
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import com.calranix.utils.WarningHelper
import kotlinx.android.synthetic.main.fragment_warning_view.*

class WarningViewFragment : BaseFragment() {

    // Stays null when the arguments have no "id", and onViewCreated then stops before anything is
    // drawn.
    private var warningId: Int? = null
    private var warning: Warning? = null

    init {
        layoutId = R.layout.fragment_warning_view
        titleId = R.string.quick_entry_warning
    }

    companion object {
        /**
         * Builds a new fragment on every call; the "id" and "warning" keys set here are the ones
         * onViewCreated reads back.
         */
        @Synchronized
        fun getInstance(id: Int, warning: Warning?): WarningViewFragment {
            val fragment = WarningViewFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            if (warning != null) bundle.putParcelable("warning", warning)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            if (it.containsKey("id")) warningId = it.getInt("id")
            if (it.containsKey("warning")) warning = it.getParcelable("warning")
        }

        // Without an id there is no fetch, no drawing and no toolbar gradient.
        warningId ?: return
        // The fetch is asynchronous, so the populateUI call below returns at once while warning is
        // still null; the callback draws the view later.
        if (warning == null) getWarning()

        populateUI()

        setToolBarGradient()
    }

    // A resultCode of 1 with non-null data replaces warning and redraws. Any other code shows
    // resultMsg as a toast when it is non-empty. A failed result goes only to super.onResult.
    private fun getWarning() {
        NetworkData.instance.getWarning(warningId!!, object: ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)

                if (result is Result.Success) {
                    CLog.d("getWarning result --> ${result.value.obj()}")

                    // The Json object is turned back into a string and parsed into
                    // WarningResponseData.
                    val data = gson.fromJson(result.value.obj().toString(), WarningResponseData::class.java)
                    when (data.resultCode) {
                        1 -> {
                            if (data.data != null) {
                                warning = data.data
                                populateUI()
                            }
                        }
                        else -> {
                            if (!data.resultMsg.isNullOrEmpty()) ViewHelper.showToast(data.resultMsg!!)
                        }
                    }
                }
            }
        })
    }

    private fun populateUI() {
        warning ?: return
        // Network callbacks can arrive after the view is gone or the fragment is detached, and the
        // synthetic view lookups below need a live view.
        if (view == null || !isAdded) return

        // 警告信息详情
        text_date.text = ComUtil.convertLongToTime(warning?.createTime, "yyyy-MM-dd HH:mm:ss")
        text_level.text = String.format(getString(R.string.warning_level), warning?.alarmLevel)
        text_program.text = ProjectManager.getInstance().getProject(warning?.projectId)?.projectName
        text_odd_numbers.text = String.format(getString(R.string.odd_numbers), warning?.id.toString())
        text_object.text = String.format(getString(R.string.warning_object), warning?.alarmObject)
        text_item.text = String.format(getString(R.string.warning_item), warning?.alarmItem)
        text_setting_value.text = String.format(getString(R.string.warning_setting_value), warning?.settingValueDesc)
        text_real_value.text = String.format(getString(R.string.warning_real_value), warning?.realValueDesc)

        // A level of 1 is shown in red; every other value, null included, is shown in yellow.
        if (warning?.alarmLevel != 1) {
            text_level.setBackgroundColor(ResUtil.getColor(R.color.yellow))
        } else {
            text_level.setBackgroundColor(ResUtil.getColor(R.color.red))
        }

        val warningRes = WarningHelper.getWarningIcon(warning!!)
        setCompoundDrawables(text_date, warningRes)

        text_handle_user.visibility = View.VISIBLE
        text_handle_user.text = String.format(
            getString(R.string.warning_handle_user),
            UserManager.getInstance().getUserName(this.warning?.handleUserId)
        )

        // A non-zero status shows the stored remark read-only and hides the editor, the counter
        // and the bottom layout. A status of 0 shows the editor instead.
        if (warning!!.status != 0) {
            // 已处理
            text_content.visibility = View.VISIBLE
            edit_content.visibility = View.GONE
            text_content_count.visibility = View.GONE
            layout_bottom.visibility = View.GONE

            // 底部显示处理信息
            text_content.text = warning?.remark
        } else {
            // 未处理
            text_content.visibility = View.GONE
            edit_content.visibility = View.VISIBLE
            text_content_count.visibility = View.VISIBLE
            layout_bottom.visibility = View.VISIBLE

            // 输入框控制
            edit_content.filters = arrayOf(InputFilter.LengthFilter(800))
            // The counter follows the typed length against the 800 limit that the filter above
            // enforces, so 25 characters gives "25/800". It only changes after the first edit.
            edit_content.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    val length = editable?.length ?: 0
                    text_content_count.text = "${length}/800"
                }
            })
        }

        // Set in both branches; a click sends whatever the editor holds at that moment.
        btn_warning_relieve.setOnClickListener {
            handleWarning()
        }
    }

    private fun handleWarning() {
        // The request uses warningId from the arguments rather than warning.id, and the remark may
        // be empty.
        val data = WarningHandle(warningId!!, edit_content.text.toString())
        NetworkData.instance.handleWarning(data, object: ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)

                if (result is Result.Success) {
                    CLog.d("handleWarning result --> ${result.value.obj()}")

                    val data = gson.fromJson(result.value.obj().toString(), WarningResponseData::class.java)
                    when (data.resultCode) {
                        1 -> {
                            if (data.data != null) {
                                warning = data.data
                                populateUI()

                                // The event is posted only when the server returns code 1 with a
                                // non-null warning, and only after the view has been redrawn.
                                EventBus.post(WarningUpdateEvent())
                            }
                        }
                        else -> {
                            if (!data.resultMsg.isNullOrEmpty()) ViewHelper.showToast(data.resultMsg!!)
                        }
                    }
                }
            }
        })
    }

    // Puts the icon on the left at its intrinsic size and clears the other three sides.
    private fun setCompoundDrawables(view: TextView, res: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(ResUtil.getDrawable(res), null, null, null)
    }

}
