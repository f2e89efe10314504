/*
 * Hosts one of four profile screens in content_frame, chosen by the "key_action" string extra. A
 * missing or unknown action closes the activity at once.
 */
package com.calranix.ui.me

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class MeActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.getStringExtra("key_action")) {
            "INTENT_ACTION_INFO" -> {
                // Each tag check skips adding a second copy when the activity is recreated and the
                // fragment manager has already restored a fragment under that tag.
                if (supportFragmentManager.findFragmentByTag("MeInfoFragment") == null) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        MeInfoFragment(),
                        "MeInfoFragment"
                    )
                }
            }
            "INTENT_ACTION_POINT" -> {
                if (supportFragmentManager.findFragmentByTag("PointDetailFragment") == null) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        PointDetailFragment(),
                        "PointDetailFragment"
                    )
                }
            }
            "INTENT_ACTION_ATTENDANCE" -> {
                if (supportFragmentManager.findFragmentByTag("AttendanceFragment") == null) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        AttendanceFragment(),
                        "AttendanceFragment"
                    )
                }
            }
            "INTENT_ACTION_ABOUT" -> {
                if (supportFragmentManager.findFragmentByTag("AboutFragment") == null) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        AboutFragment(),
                        "AboutFragment"
                    )
                }
            }
            else -> {
                // getStringExtra returns null when the extra is absent, and that case also ends up
                // here.
                finish()
            }
        }
    }
}
