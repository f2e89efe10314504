/*
 * Hosts a FutureFragment in content_frame and passes on the INTENT_KEY_FUTURE string from the
 * launching intent.
 */
package com.calranix.ui.future

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class FutureActivity: BaseActivity() {

    init {
        layoutId = R.layout.activity_future
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.run {
            val tag = "FutureFragment"
            // The tag check stops a second fragment from being added when the recreated activity
            // already has the restored one.
            if (findFragmentByTag(tag) == null) {
                val args = intent.extras
                // Launchers must put a string under INTENT_KEY_FUTURE, or the non-null assertion
                // below throws.
                val future = args?.getString("INTENT_KEY_FUTURE")
                FragmentHelper.addFragment(
                    this@FutureActivity,
                    R.id.content_frame,
                    FutureFragment.newInstance(future!!),
                    tag
                )
            }
        }
    }
}
