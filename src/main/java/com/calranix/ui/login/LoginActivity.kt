/*
 * Hosts the login flow in a single content frame, starting with card login.
 */
package com.calranix.ui.login

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class LoginActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity restores its fragments itself, so the tag check keeps a second card
        // login fragment from being added.
        if (supportFragmentManager.findFragmentByTag("LoginWithCardFragment") == null) {
            FragmentHelper.addFragment(this, R.id.content_frame, LoginWithCardFragment(), "LoginWithCardFragment")
        }
    }
}
