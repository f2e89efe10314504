/*
 * Shows an About screen with the installed version name, underlined links to the terms and privacy
 * pages, and a button that asks the server for the latest version. On click, the versionCheck
 * reply is parsed into VersionCheckResponseData. If resultCode is 1 and the remote version is
 * newer, an update dialog opens. Otherwise a toast says the app is current. The dialog's positive
 * action opens the version's file URL.
 */
package com.calranix.ui.me

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Version
import com.calranix.data.VersionCheckResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper

class AboutFragment : BaseFragment() {
    /**
     * Both values are set in init, so they hold before any lifecycle callback runs.
     */
    init {
        layoutId = R.layout.fragment_about
        titleId = R.string.me_about
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is attached after super.onViewCreated, so requireView returns the inflated
        // layout.
        requireView().findViewById<Button>(R.id.checkUpdate).setOnClickListener {
            NetworkData.instance.versionCheck(
                object : ResultListener {
                    override fun onResult(result: Result<Json, FuelError>) {
                        super.onResult(result)
                        when (result) {
                            is Result.Success -> {
                                // The JSON object is turned back into a string so gson can map it
                                // onto VersionCheckResponseData.
                                val data = gson.fromJson(result.value.obj().toString(), VersionCheckResponseData::class.java)
                                CLog.d("version check -> ${result.value.obj()}")
                                // Any other resultCode shows neither a dialog nor a toast.
                                if (data.resultCode == 1) {

                                    data.data?.let { version ->
                                        // Remote version is newer than the installed one: offer the update
                                        if (version.versionCode != null && ComUtil.isNewerVersion(version.versionCode!!.replace("v", ""), ComUtil.selfVersionName)) {

                                            // The reply can come after the user has left this
                                            // screen, and then no dialog is shown.
                                            if (isAdded) showDialog(version)
                                            // Returning here skips the toast, so the toast appears
                                            // only when data or versionCode is null or the remote
                                            // version is not newer. For remote "v1.3.0" against
                                            // installed "1.2.0", the "v" is stripped to give
                                            // "1.3.0".
                                            return
                                        }
                                    }

                                    ViewHelper.showToast(R.string.version_is_last)
                                }
                            }
                        }
                    }
                }
            )
        }

        updateUI()
        setToolBarGradient()
    }

    private fun updateUI() {
        // For an installed name of 1.2.0 this reads "Version 1.2.0".
        requireView().findViewById<TextView>(R.id.version).text = "Version ${ComUtil.selfVersionName}"
        // Assigning rather than or-ing makes underline the only paint flag on each link.
        requireView().findViewById<TextView>(R.id.text_terms_of_service).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.text_terms_of_service).setOnClickListener {
            ActivityHelper.openUrl(activity!!, "http://www.company.example/nd.jsp?id=25#_np=2_549")
        }
        requireView().findViewById<TextView>(R.id.text_privacy).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.text_privacy).setOnClickListener {
            ActivityHelper.openUrl(activity!!, "http://www.company.example/nd.jsp?id=26#_np=2_549")
        }
    }

    fun showDialog(version: Version) {
        // updateRemark and fileUrl are force-unwrapped, so a null in either throws here or when
        // the button is pressed.
        val updateDialogFragment = UpdateDialogFragment.getInstance(version.updateRemark!!)
        updateDialogFragment.positiveHandler = {
            ActivityHelper.openUrl(activity!!, version.fileUrl!!)
        }

        // Attached to the activity's fragment manager under the tag "update", so it is called only
        // while this fragment is attached.
        updateDialogFragment.show(activity!!.supportFragmentManager, "update")
    }
}
