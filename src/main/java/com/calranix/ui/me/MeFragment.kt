/*
 * Shows the signed-in user's profile summary and point total, and passes taps on each row to
 * ActivityHelper with a different action string. onViewCreated wires the click listeners, gets
 * RankModel through the InjectorUtils factory, and observes its myRank LiveData; each emission is
 * stored in myRank and triggers updateUI. updateUI is also called once directly, so the version
 * and user fields are filled before any rank arrives. Logout empties the stored token, opens
 * login, calls the application's onLogout, then finishes the hosting activity.
 */
package com.calranix.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.PointRank
import com.calranix.storage.Preference
import com.calranix.ui.study.viewmodel.RankModel
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils

class MeFragment : BaseFragment() {

    private lateinit var viewModel: RankModel
    /**
     * Latest rank from the view model; while it is null, updateUI leaves the point text as the
     * layout has it.
     */
    private var myRank: PointRank? = null

    init {
        layoutId = R.layout.fragment_me
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.layout_about).setOnClickListener {
            ActivityHelper.goMeSub(requireContext(), "INTENT_ACTION_ABOUT")
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_user).setOnClickListener {
            ActivityHelper.goMeSub(requireContext(), "INTENT_ACTION_INFO")
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_attendance).setOnClickListener {
            ActivityHelper.goMeSub(requireContext(), "INTENT_ACTION_ATTENDANCE")
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_point).setOnClickListener {
            ActivityHelper.goMeSub(requireContext(), "INTENT_ACTION_POINT")
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_server).setOnClickListener {
            ActivityHelper.connectService(requireContext())
        }

        requireView().findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // Token is emptied before login is opened and onLogout runs, so nothing in that
            // sequence still sees the old token in Preference.
            Preference.localToken = ""
            ActivityHelper.goLogin(activity!!)
            SZApplication.instance.onLogout()
            activity?.finish()
        }

        val factory = InjectorUtils.provideRankModelFactory()
        // The provider is scoped to this fragment, so the same RankModel instance is returned
        // while the fragment lives.
        viewModel = ViewModelProvider(this, factory).get(RankModel::class.java)
        // myRank is nullable; when it is null no observer is added and only the direct updateUI
        // call below fills the screen. Tying the observer to viewLifecycleOwner stops emissions
        // once the view is destroyed, so requireView inside updateUI has a view.
        viewModel.myRank?.observe(viewLifecycleOwner, { value ->
            CLog.d("viewModel myRank -> ${value}")
            myRank = value
            updateUI()
        })

        updateUI()
    }

    private fun updateUI() {
        requireView().findViewById<TextView>(R.id.version).text = "v${ComUtil.selfVersionName}"

        // With no user, the name, phone, id and project texts keep their layout values.
        if (SZApplication.instance.user != null) {
            requireView().findViewById<TextView>(R.id.textName).text = SZApplication.instance.user?.nickName
            requireView().findViewById<TextView>(R.id.textPhone).text = SZApplication.instance.user?.mobile
            requireView().findViewById<TextView>(R.id.textId).text = String.format(getString(R.string.id_format), SZApplication.instance.user?.loginName)
            requireView().findViewById<TextView>(R.id.textProject).text = Preference.projectName
        }

        if (myRank != null) {
            // Points are shown as plain text, e.g. 120 becomes "120".
            requireView().findViewById<TextView>(R.id.text_point).text = myRank?.points.toString()
        }
    }

}
