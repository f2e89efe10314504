/*
 * A container activity that picks which breakpoint screen to show from the "key_action" string
 * extra: the check application form, the detail view for an id, or the view screen. Each fragment
 * goes into content_frame under a fixed tag, and only when no fragment with that tag exists yet.
 * This keeps a recreated activity, whose fragment manager already holds the fragment, from
 * stacking a second copy.
 */
package com.calranix.ui.breakpoint

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class BreakPointActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getStringExtra("key_action")
        when (action) {
            "INTENT_ACTION_REPORT" -> {
                val tag = "BreakPointCheckFragment"
                if (supportFragmentManager.findFragmentByTag(tag) == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, BreakPointCheckFragment(), tag)
                }
            }
            "INTENT_ACTION_DETAIL" -> {
                // Defaults to -1 when the intent has no "id" extra. It is passed on unchanged to
                // getInstance.
                val id = intent.getIntExtra("id", -1)
                val tag = "BreakPointViewFragment"
                if (supportFragmentManager.findFragmentByTag(tag) == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, BreakPointViewFragment.getInstance(id), tag)
                }
            }
            "INTENT_ACTION_VIEW" -> {
                val tag = "BreakPointFragment"
                if (supportFragmentManager.findFragmentByTag(tag) == null) {
                    FragmentHelper.addFragment(this, R.id.content_frame, BreakPointFragment(), tag)
                }
            }
            else -> {
                // A missing extra (null) or any other action string lands here, and the activity
                // closes without showing anything.
                finish()
            }
        }
    }
}
