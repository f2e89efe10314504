/*
 * Hosts a WeatherEditFragment in content_frame and passes it the WeatherCast parcel from the
 * launching intent, which may be null.
 */
package com.calranix.ui.daily

import android.os.Bundle

import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.data.WeatherCast
import com.calranix.utils.FragmentHelper

class WeatherActivity: BaseActivity() {

    init {
        this.layoutId = R.layout.activity_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val weatherCast = intent.getParcelableExtra<WeatherCast>("weatherCast")

        // The tag check stops a second copy being added after recreation, when the fragment
        // manager has already restored the first.
        if (supportFragmentManager.findFragmentByTag("WeatherEditFragment") == null) {
            FragmentHelper.addFragment(this, R.id.content_frame, WeatherEditFragment.getInstance(weatherCast), "WeatherEditFragment")
        }
    }
}
