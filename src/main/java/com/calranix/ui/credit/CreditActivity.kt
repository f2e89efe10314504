/*
 * Hosts a CreditFragment in content_frame.
 */
package com.calranix.ui.credit

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class CreditActivity: BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Looks the fragment up by tag first, so a recreated activity whose fragment manager
        // restored it does not add a second copy.
        var fragment = supportFragmentManager.findFragmentByTag("CreditFragment")
        if (fragment == null) {
            fragment = CreditFragment()
            FragmentHelper.addFragment(this, R.id.content_frame, fragment, "CreditFragment")
        }
    }
}
