/*
 * Hosts RosterFragment in content_frame and passes on the intent's "select" flag. The tag lookup
 * keeps a fragment already restored under "RosterFragment" from being added a second time. Each
 * onCreate also calls SZApplication.instance.updateRoster().
 */
package com.calranix.ui.roster

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.base.SZApplication
import com.calranix.utils.FragmentHelper

class RosterActivity : BaseActivity() {

    private var select = false

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        select = intent.getBooleanExtra("select", false)

        if (supportFragmentManager.findFragmentByTag("RosterFragment") == null) {
            FragmentHelper.addFragment(this, R.id.content_frame, RosterFragment.getInstance(select), "RosterFragment")
        }

        SZApplication.instance.updateRoster()
    }
}
