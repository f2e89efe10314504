/*
 * Hosts one of two progress screens in content_frame, chosen by the "key_action" string extra.
 */
package com.calranix.ui.progress

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class ProgramProgressActivity: BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getStringExtra("key_action")
        // A missing extra gives null, and that or any other unmatched value finishes the activity.
        when (action) {
            "INTENT_ACTION_VIEW" -> {
                // The tag check stops a second copy from being added when the recreated activity
                // already has the restored fragment.
                if (supportFragmentManager.findFragmentByTag(ProgramProgressFragment::class.java.simpleName) == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, ProgramProgressFragment(), ProgramProgressFragment::class.java.simpleName)
                }
            }

            "INTENT_ACTION_REPORT" -> {
                if (supportFragmentManager.findFragmentByTag(ProgressReportFragment::class.java.simpleName) == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, ProgressReportFragment(), ProgressReportFragment::class.java.simpleName)
                }
            }

            else -> finish()
        }
    }
}
