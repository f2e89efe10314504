/*
 * Opens the image pager for a list of attachments passed in the intent extras "attaches" and
 * "position", the latter defaulting to 0, inside content_frame.
 */
package com.calranix.ui.report

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Attach
import com.calranix.utils.FragmentHelper

class AttachActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_future
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val position = intent.getIntExtra("position", 0)
        val list = intent.getParcelableArrayListExtra<Attach>("attaches")
        // After recreation the fragment manager restores the pager under this tag, so the check
        // stops a second copy from being added.
        if (supportFragmentManager.findFragmentByTag("ImagePagerFragment") == null) {
            FragmentHelper.addFragment(
                this, R.id.content_frame,
                ImagePagerFragment.getInstance(list, position),
                "ImagePagerFragment"
            )
        }
    }
}
