/*
 * Hosts the message list screen by placing one MessageListFragment in the shared content layout.
 */
package com.calranix.ui.message

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.utils.FragmentHelper

class MessageActivity : BaseActivity() {
    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the tagged fragment itself, so adding it
        // again here would stack a second list.
        if (null == supportFragmentManager.findFragmentByTag(MessageListFragment::class.java.simpleName)) {
            FragmentHelper.addFragment(
                this,
                R.id.content_frame,
                MessageListFragment(),
                MessageListFragment::class.java.simpleName
            )
        }
    }

}
