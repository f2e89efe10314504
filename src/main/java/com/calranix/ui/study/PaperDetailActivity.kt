/*
 * Hosts PaperDetailFragment in content_frame for the paper id passed as the "id" extra, or -1 when
 * none is given.
 */
package com.calranix.ui.study

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class PaperDetailActivity : BaseActivity() {

    init {
        this.layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getIntExtra("id", -1)
        // After recreation the fragment manager restores the tagged fragment, so a second copy is
        // not added.
        if (supportFragmentManager.findFragmentByTag("PaperDetailFragment") == null) {
            FragmentHelper.addFragment(
                this,
                R.id.content_frame,
                PaperDetailFragment.getInstance(id),
                "PaperDetailFragment"
            )
        }
    }

}
