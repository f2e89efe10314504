/*
 * Hosts StudyFragment in the content frame of the activity's layout.
 */
package com.calranix.ui.study

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class StudyActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the tagged fragment itself, so the
        // fragment is added only when none exists, which avoids a duplicate.
        if (supportFragmentManager.findFragmentByTag("StudyFragment") == null) {
            FragmentHelper.addFragment(this, R.id.content_frame, StudyFragment(), "StudyFragment")
        }
    }
}
