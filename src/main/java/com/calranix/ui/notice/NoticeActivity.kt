package com.calranix.ui.notice

import android.os.Bundle
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Notice
import com.calranix.utils.FragmentHelper

class NoticeActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "key_action" extra picks the screen shown; a missing or unknown value ends up in the
        // else branch and closes the activity.
        val action = intent.getStringExtra("key_action");
        when (action) {
            "INTENT_ACTION_VIEW" -> {
                // Each branch checks its own fragment's tag first, so a restore after recreation
                // keeps the existing fragment instead of stacking a new one.
                if (null == supportFragmentManager.findFragmentByTag(NoticeListFragment::class.java.simpleName)) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        NoticeListFragment(),
                        NoticeListFragment::class.java.simpleName
                    )
                }
            }
            "INTENT_ACTION_REPORT" -> {
                if (null == supportFragmentManager.findFragmentByTag(NoticePublishFragment::class.java.simpleName)) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        NoticePublishFragment(),
                        NoticePublishFragment::class.java.simpleName
                    )
                }
            }
            "INTENT_ACTION_DETAIL" -> {
                val fragment = supportFragmentManager.findFragmentByTag(NoticeFragment::class.java.simpleName);
                // The detail screen needs the "notice" extra; if it is missing, the !! below
                // throws, but only on a first launch, because after a restore the fragment is
                // already there.
                val notice = intent.getParcelableExtra<Notice>("notice")
                if (null == fragment) {
                    FragmentHelper.addFragment(
                        this,
                        R.id.content_frame,
                        NoticeFragment.getInstance(notice!!),
                        NoticeFragment::class.java.simpleName
                    )
                }
            }
            else -> {
                finish();
            }
        }
    }

}
