/*
 * Picks a start screen from stored preferences: the guide on first start, main when a local token
 * exists, and login otherwise.
 */
package com.calranix

import android.os.Bundle
import com.calranix.base.BaseActivity
import com.calranix.storage.Preference
import com.calranix.utils.ActivityHelper

class BangzuActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Preference.isFirstIn)
            ActivityHelper.goGuild(this)
        else {
            if (Preference.hasLocalToken()) {
                ActivityHelper.goMain(this)
            } else {
                ActivityHelper.goLogin(this)
            }
        }
        // Finishing removes this activity from the back stack once the next screen is started.
        finish()
    }
}
