/*
 * Hosts one of three inspection screens in content_frame, chosen by the key_action string extra.
 * The choices are the QualityInspectionFragment form, an InspectionViewFragment for the inspection
 * given by the id extra, or the tabbed QualityFragment list. A missing or unknown action finishes
 * the activity at once.
 */
package com.calranix.ui.quality

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.ui.inspection.InspectionViewFragment
import com.calranix.utils.FragmentHelper

class QualityInspectionActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when(intent.getStringExtra("key_action")){
            INTENT_ACTION_REPORT -> {
                // The tag lookup stops a second copy from being added when the activity is
                // recreated and the fragment manager has already restored the first.
                if(supportFragmentManager.findFragmentByTag(QUALITY_INSPECTION_FRAGMENT) == null){
                    FragmentHelper.addFragment(this@QualityInspectionActivity, R.id.content_frame,
                        QualityInspectionFragment(), QUALITY_INSPECTION_FRAGMENT)
                }
            }
            INTENT_ACTION_DETAIL -> {
                // Falls back to -1 when the intent carries no id extra, and that value is passed
                // on unchanged.
                val id = intent.getIntExtra("id", -1)
                if(supportFragmentManager.findFragmentByTag(INSPECTION_FRAGMENT) == null){
                    FragmentHelper.addFragment(
                        this@QualityInspectionActivity, R.id.content_frame,
                        InspectionViewFragment.getInstance(id, false), INSPECTION_FRAGMENT
                    )
                }
            }
            INTENT_ACTION_VIEW ->{
                if(supportFragmentManager.findFragmentByTag(QUALITY_FRAGMENT) == null){
                    FragmentHelper.addFragment(
                        this@QualityInspectionActivity, R.id.content_frame,
                        QualityFragment(), QUALITY_FRAGMENT
                    )
                }
            }
            else -> finish()
        }
    }

    companion object {
        /**
         * Values compared against the key_action extra. They are private, so callers must send the
         * same literal strings.
         */
        private const val INTENT_ACTION_VIEW = "INTENT_ACTION_VIEW"
        private const val INTENT_ACTION_REPORT = "INTENT_ACTION_REPORT"
        private const val INTENT_ACTION_DETAIL = "INTENT_ACTION_DETAIL"

        /**
         * Fragment tags used to find an already added screen before adding a new one.
         */
        private const val INSPECTION_FRAGMENT = "InspectionViewFragment"
        private const val QUALITY_FRAGMENT = "QualityFragment"
        private const val QUALITY_INSPECTION_FRAGMENT = "QualityInspectionFragment"
    }
}
