/*
 * Hosts one daily-report fragment in content_frame, chosen by the key_action extra:
 * INTENT_ACTION_REPORT shows the report form, INTENT_ACTION_VIEW shows the report list, and any
 * other or missing action closes the activity at once.
 */
package com.calranix.ui.daily

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class DailyReportActivity: BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.getStringExtra("key_action")
        when (action) {
            "INTENT_ACTION_REPORT" -> {
                // The tag lookup skips adding a second copy when the fragment already exists, as
                // after recreation restores it.
                if (supportFragmentManager.findFragmentByTag("DailyReportFragment") == null)
                    FragmentHelper.addFragment(this, R.id.content_frame, DailyReportFragment(), "DailyReportFragment")
            }

            "INTENT_ACTION_VIEW" -> {
                if (supportFragmentManager.findFragmentByTag("DailyReportListFragment") == null)
                    FragmentHelper.addFragment(this, R.id.content_frame, DailyReportListFragment(), "DailyReportListFragment")
            }

            else -> finish()
        }
    }
}
