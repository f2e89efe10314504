/*
 * Hosts the contact screen. It reads the isSelect and isMultiSelect flags from the launching
 * intent, with both defaulting to false, and passes them to a new ContactFragment placed in the
 * content frame.
 */
package com.calranix.ui.contact

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class ContactActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_content
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isSelect = intent.getBooleanExtra("isSelect", false)
        val isMultiSelect = intent.getBooleanExtra("isMultiSelect", false)
        // The tag lookup skips adding when the fragment already exists, such as after the activity
        // is recreated and restores it, so a second copy is not stacked on top.
        if(supportFragmentManager.findFragmentByTag("ContactFragment")==null) {
            FragmentHelper.addFragment(this as AppCompatActivity, R.id.content_frame,ContactFragment.getInstance(isSelect, isMultiSelect) as Fragment, "ContactFragment")
        }
    }
}
