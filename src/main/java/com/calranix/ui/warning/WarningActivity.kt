/*
 * Hosts one warning screen in content_frame, chosen by the key_action extra: the warning list for
 * the view action, or a single warning's detail for the detail action.
 */
package com.calranix.ui.warning

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class WarningActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view and detail actions show content; any other or missing action closes the
        // activity immediately.
        when (intent.getStringExtra("key_action")) {
            "INTENT_ACTION_VIEW" -> {
                // The tag lookup stops a recreated activity, whose fragments the manager restores
                // itself, from adding a second copy.
                if (supportFragmentManager.findFragmentByTag("WarningFragment") == null) {
                    FragmentHelper.addFragment(this as AppCompatActivity, R.id.content_frame,
                            WarningFragment(), "WarningFragment")
                }
            }
            "INTENT_ACTION_DETAIL" -> {
                if (supportFragmentManager.findFragmentByTag("WarningViewFragment") == null) {
                    // A missing id extra reaches the detail fragment as -1.
                    FragmentHelper.addFragment(this as AppCompatActivity, R.id.content_frame,
                            WarningViewFragment.getInstance(intent.getIntExtra("id", -1), null), "WarningViewFragment")
                }
            }
            else -> finish()
        }
    }
}
