/*
 * Shows one notice screen, chosen by the "key_action" extra: the board list, the publish form or a
 * single notice. Any other value, or no value, closes the activity. Each branch adds its fragment
 * only when none with that tag exists, so a recreated activity keeps the fragment it restored.
 */
package com.calranix.ui.notice

import android.os.Bundle
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.Notice
import com.calranix.data.NoticeResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.FragmentHelper

class NoticeActivity : BaseActivity() {

    init {
        layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which matches no branch and reaches finish().
        val action = intent.getStringExtra("key_action");
        when (action) {
            "INTENT_ACTION_VIEW" -> {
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
                // A message carries only the notice's "id": the notice is then looked up in the
                // board's first page, and the board is shown when it is not there.
                val notice = intent.getParcelableExtra<Notice>("notice")
                // Neither a restored fragment nor a notice in the intent, so the notice has to be
                // fetched before anything is shown.
                if (null == fragment && null == notice) {
                    NetworkData.instance.getNotice(null, object : ResultListener {
                        override fun onResult(result: Result<Json, FuelError>) {
                            // A failed request, a response without data, or no matching id all
                            // leave found null, so the list fragment is added instead; a missing
                            // "id" extra is compared as -1.
                            val found = if (result is Result.Success) Gson().fromJson(result.value.obj().toString(), NoticeResponseData::class.java)
                                .data?.find { it.id == intent.getIntExtra("id", -1) } else null
                            // Both outcomes use the NoticeFragment tag, so a recreated activity
                            // finds the fragment and skips the fetch.
                            FragmentHelper.addFragment(this@NoticeActivity, R.id.content_frame,
                                found?.let { NoticeFragment.getInstance(it) } ?: NoticeListFragment(), NoticeFragment::class.java.simpleName)
                        }
                    })
                } else if (null == fragment) {
                    // Reached only with a non-null notice, because the branch above handles the
                    // null case.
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
