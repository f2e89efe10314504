/*
 * Base for the app's activities: it inflates layoutId when a subclass sets it, logs lifecycle
 * steps, reports resume and pause to Umeng analytics, and records the resumed activity on
 * SZApplication. A counter shared by all instances turns onStart and onStop into an app-visible
 * flag. It posts AppOnScreenChange on the EventBus when the count goes from 0 to 1 and from 1 to
 * 0. The eventHandler is disposed in onDestroy, and helpers set full screen and a gradient
 * toolbar.
 */
package com.calranix.base

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calranix.R
import com.calranix.utils.CLog
import com.calranix.utils.StatusBarUtil
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {
    val eventHandler = EventHandler()
    /**
     * Must be set before super.onCreate runs; 0 means the subclass calls setContentView itself.
     */
    var layoutId: Int = 0
    var isOnScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = layoutId
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        CLog.d("Activity Transaction: onCreate $this")
        intent.hasExtra("msgId")
    }

    override fun onStart() {
        CLog.d("Activity Transaction: onStart $this")
        isOnScreen = true
        // Example: when moving from activity A to B, B starts (count 1 to 2) before A stops (2 to
        // 1), so no event fires; only a start from 0 posts visible.
        if (count == 0) {
            EventBus.post(AppOnScreenChange(true))
        }
        count++
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        SZApplication.instance.currentActivity = this
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // Clears the field only if it still points here, so another activity's entry is left
        // intact.
        if (SZApplication.instance.currentActivity == this) {
            SZApplication.instance.currentActivity = null
        }
    }


    override fun onStop() {
        CLog.d("Activity Transaction: onStop $this")
        super.onStop()
        isOnScreen = false
        count--
        if (count == 0) {
            EventBus.post(AppOnScreenChange(false))
        }
    }

    override fun onDestroy() {
        CLog.d("Activity Transaction: onDestroy $this")
        super.onDestroy()
        eventHandler.dispose()
    }

    /**
     * Set full screen.
     */
    protected fun setWindowFullScreen() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val actionBar = supportActionBar
        actionBar?.hide()
    }

    /**
     * 设置ToolBar
     */
    fun setToolBar() {
        val mToolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        if (mToolbar != null) {
            setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))

            if (supportActionBar != null) {
                supportActionBar!!.setHomeButtonEnabled(true)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    //设置toolbar 背景色
    fun setToolBarGradient() {
        val start = resources.getColor(R.color.toolbar_start)
        val end = resources.getColor(R.color.toolbar_end)

        val colors = intArrayOf(start, end)

        //创建GradientDrawable，并设定样色数组
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)

        if (toolbar != null) {
            toolbar.background = gradientDrawable
        }
        StatusBarUtil.setGradientColor(this, findViewById(R.id.toolbar))

    }

    data class AppOnScreenChange(val visible: Boolean)

    companion object {
        /**
         * Shared by every BaseActivity instance; it counts activities that have started but not
         * yet stopped.
         */
        protected var count = 0
        fun isAppOnScreen():Boolean{
            return count > 0
        }
    }
}
