/*
 * Hosts a GISFragment in content_frame of the content layout and adds it only when no tagged one
 * exists.
 */
package com.calranix.ui.gis

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class GISActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the tagged fragment, so finding it by tag
        // avoids adding a duplicate.
        val tag = "GISFragment"
        supportFragmentManager.run {
            if (findFragmentByTag(tag) == null) {
                FragmentHelper.addFragment(
                        this@GISActivity,
                        R.id.content_frame,
                        GISFragment(),
                        tag
                )
            }
        }
    }
}
