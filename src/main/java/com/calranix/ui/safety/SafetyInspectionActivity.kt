/*
 * Hosts one safety screen in content_frame, chosen by the key_action string extra: the
 * SafetyFragment list, the SafetyInspectionFragment report form, or an InspectionViewFragment
 * detail for the id extra. Any other or missing action finishes the activity at once. Each branch
 * adds its fragment only when no fragment with its tag exists yet. So when the activity is
 * recreated and the fragment manager restores the earlier fragment, no second copy is stacked on
 * top.
 */
package com.calranix.ui.safety

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.ui.inspection.InspectionViewFragment
import com.calranix.utils.FragmentHelper

class SafetyInspectionActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when (intent.getStringExtra("key_action")) {
            "INTENT_ACTION_VIEW" -> {
                if (supportFragmentManager.findFragmentByTag("SafetyFragment") == null) {
                    // Create a new Fragment to be placed in the activity layout
                    val inspectionFragment = SafetyFragment()
                    // Add the fragment to the 'content_frame' FrameLayout
                    FragmentHelper.addFragment(this, R.id.content_frame, inspectionFragment, "SafetyFragment")
                }
            }
            "INTENT_ACTION_REPORT" -> {
                if (supportFragmentManager.findFragmentByTag("SafetyInspectionFragment") == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, SafetyInspectionFragment(), "SafetyInspectionFragment")
                }
            }
            "INTENT_ACTION_DETAIL" -> {
                // Defaults to -1 when the extra is absent, and that value is passed to
                // InspectionViewFragment unchanged.
                val id = intent.getIntExtra("id", -1)
                if (supportFragmentManager.findFragmentByTag("InspectionViewFragment") == null) {
                    FragmentHelper.addFragment(this,
                            R.id.content_frame,
                            InspectionViewFragment.getInstance(id, true),
                            "InspectionViewFragment")
                }
            }
            else -> finish()
        }
    }
}
