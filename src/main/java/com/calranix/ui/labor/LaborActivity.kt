/*
 * Opens one of three labor screens in content_frame, chosen by the key_action string extra, and
 * finishes at once for any other or missing action.
 */
package com.calranix.ui.labor

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.LaborInfo
import com.calranix.utils.FragmentHelper

class LaborActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.getStringExtra("key_action")) {
            "INTENT_ACTION_BOARD" -> {
                // The tag lookup skips the add when the fragment is already present, for example
                // after the activity is recreated and its fragments are restored, so no duplicate
                // is stacked.
                if (supportFragmentManager.findFragmentByTag("LaborBoardFragment") == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, LaborBoardFragment(), "LaborBoardFragment")
                }
            }
            "INTENT_ACTION_EDIT" -> {
                // The record extra may be absent, and BasicInfoFragment then gets null for both of
                // its arguments.
                val laborInfoCache = intent.getParcelableExtra<LaborInfo>("laborInfo")
                if (supportFragmentManager.findFragmentByTag("BasicInfoFragment") == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, BasicInfoFragment.getInstance(null, laborInfoCache), "BasicInfoFragment")
                }
            }

            "INTENT_ACTION_REPORT" -> {

                if (supportFragmentManager.findFragmentByTag("LaborIDCardFragment") == null) {
                 FragmentHelper.addFragment(this, R.id.content_frame, LaborIDCardFragment(), "LaborIDCardFragment")
            }
        }
            else -> {
            // An unknown or missing action leaves nothing to show, so the activity closes.
            finish()
        }
        }
    }
}
