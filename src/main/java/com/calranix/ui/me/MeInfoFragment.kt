/*
 * Fills a read-only profile screen from the user held by the application plus a staff record that
 * UserManager looks up by that user's id. user is read when the fragment instance is constructed,
 * not each time its view is created. onViewCreated fills the fields and then applies the toolbar
 * gradient.
 */
package com.calranix.ui.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.UserInfo
import com.calranix.utils.UserManager

class MeInfoFragment : BaseFragment() {

    /**
     * Taken once at construction; replacing SZApplication.instance.user afterwards does not change
     * what this instance shows.
     */
    var user: UserInfo? = SZApplication.instance.user

    init {
        layoutId = R.layout.fragment_me_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI()
        setToolBarGradient()
    }

    private fun updateUI() {
        // When user is null every field keeps its layout text.
        if (user != null) {
            requireView().findViewById<TextView>(R.id.text_name).setText(user?.nickName)
            requireView().findViewById<TextView>(R.id.text_sex).setText(user?.gender)
            requireView().findViewById<TextView>(R.id.text_mobile).setText(user?.mobile)
            requireView().findViewById<TextView>(R.id.text_account).setText(user?.loginName)

            // getStaff can yield null; the safe calls then pass null to setText, which TextView
            // shows as empty text.
            val staff = UserManager.getInstance().getStaff(user?.userId)
            requireView().findViewById<TextView>(R.id.text_company).setText(staff?.depName)
            requireView().findViewById<TextView>(R.id.text_department).setText(staff?.depName)
            requireView().findViewById<TextView>(R.id.text_position).setText(staff?.position)
            requireView().findViewById<TextView>(R.id.text_post).setText(staff?.position)
            requireView().findViewById<TextView>(R.id.text_phone).setText(staff?.telphone)
            requireView().findViewById<TextView>(R.id.text_email).setText(user?.email)
        }
    }

}
