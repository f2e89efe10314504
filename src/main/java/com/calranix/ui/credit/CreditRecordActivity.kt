/*
 * Single-fragment container activity that shows RecordFragment in content_frame.
 */
package com.calranix.ui.credit

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class CreditRecordActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the tag is absent avoids a second copy.
        if (supportFragmentManager.findFragmentByTag("RecordFragment") == null) {
            FragmentHelper.addFragment(this, R.id.content_frame, RecordFragment(), "RecordFragment")
        }
    }
}
