/*
 * Hosts the app's main screen, tying the bottom navigation bar to the navigation host and opening
 * a quick-action dialog from the floating button. It also makes the status bar transparent with
 * dark mode and logs the display metrics once per creation. On every resume it asks the
 * application object to check the version.
 */
package com.calranix.ui

import android.os.Bundle
import android.util.DisplayMetrics
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.base.SZApplication
import com.calranix.ui.quick.ActionDialogFragment
import com.calranix.utils.CLog
import com.calranix.utils.StatusBarUtil

class MainActivity : BaseActivity() {

    init {
        // Set in the initializer, so the value is in place at construction, before any lifecycle
        // callback, including the superclass onCreate.
        layoutId = R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so R.id.nav_host_fragment must already be in the view
        // tree. Otherwise findNavController throws.
        val navController = findNavController(R.id.nav_host_fragment)
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView.setupWithNavController(navController)

        val fab = findViewById<FloatingActionButton>(R.id.action_button)
        fab.setOnClickListener {
            ActionDialogFragment().show(supportFragmentManager, "ActionDialogFragment")
        }

        StatusBarUtil.setTransparentForWindow(this)
        StatusBarUtil.setDarkMode(this)

        printDeviceInfo()
    }

    override fun onResume() {
        super.onResume()
        // Because this is in onResume, the check repeats each time the activity returns to the
        // foreground, not only at first launch.
        SZApplication.instance.checkVersion()
    }

    private fun printDeviceInfo() {
        val dm = DisplayMetrics()
        // getMetrics fills the passed DisplayMetrics in place. The values are only logged.
        windowManager.defaultDisplay.getMetrics(dm)
        CLog.d("dm.density -> ${dm.density} " +
                "\n dm.densityDpi -> ${dm.densityDpi} " +
                "\n dm.widthPixels -> ${dm.widthPixels} " +
                "\n dm.heightPixels -> ${dm.heightPixels}")
    }
}
