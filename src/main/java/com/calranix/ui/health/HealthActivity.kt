/*
 * Hosts the health list fragment inside the shared content-frame layout.
 */
package com.calranix.ui.health

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class HealthActivity : BaseActivity() {


    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tag check prevents a second HealthListFragment from being added when the activity is
        // recreated and the fragment manager restores the existing one.
        if (supportFragmentManager.findFragmentByTag("HealthListFragment") == null)
            FragmentHelper.addFragment(this, R.id.content_frame, HealthListFragment(), "HealthListFragment")

    }
}
