/*
 * A base fragment that inflates the subclass's `layoutId` and, when the layout has an
 * `R.id.toolbar`, installs it as the action bar with an up arrow and an optional title. It offers
 * back-stack helpers and replacement into `R.id.content_frame`, plus a modal loading dialog that
 * `showLoading` creates lazily and hides itself after 60 seconds. The timeout is cancelled and the
 * dialog hidden in `onPause`. Subscriptions in `eventHandler` are disposed in `onStop`, and those
 * in `eventHandler2` are disposed in `onDestroy`. Subclasses must set `layoutId` before
 * `onCreateView`, and `titleId` before `onViewCreated`.
 */
package com.calranix.base

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.calranix.R
import com.calranix.utils.CLog
import com.calranix.utils.FragmentHelper
import com.calranix.utils.StatusBarUtil
import com.calranix.view.ProgressDialogFragment

open class BaseFragment : Fragment() {
    /**
     * Stays null unless the inflated layout contains `R.id.toolbar`.
     */
    var actionBar: ActionBar? = null
    var layoutId: Int = 0 // subclass must update it
    /**
     * Read only in `onViewCreated`; 0 leaves the action bar title unchanged.
     */
    var titleId: Int = 0
    /**
     * Assigned in `onViewCreated`, so reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var compactActivity: AppCompatActivity
    /**
     * This one covers the started period, while `eventHandler2` lives until `onDestroy`.
     */
    val eventHandler = EventHandler()
    val eventHandler2 = EventHandler()
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Built once by `prepareLoadingDialog` and reused for every later `showLoading` call.
     */
    var progressDialog: ProgressDialogFragment? = null
    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true // 屏幕旋转时数据不会丢掉
        CLog.i("Fragment Transaction: onCreate $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The timestamp brackets only the inflate call, so the logged milliseconds are pure
        // inflation cost.
        val t = System.currentTimeMillis()
        val view = inflater.inflate(layoutId, container, false)
        CLog.i("$this onCreateView took ${System.currentTimeMillis() - t} ms")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CLog.i("Fragment Transaction: onViewCreated $this")
        // This cast throws if the host activity is not an `AppCompatActivity`.
        compactActivity = activity as AppCompatActivity
        if (requireView().findViewById<Toolbar>(R.id.toolbar) != null) {
            compactActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
            actionBar = compactActivity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            // Without this, the fragment would not receive the up-arrow click handled in
            // `onOptionsItemSelected`.
            setHasOptionsMenu(true)
            if (titleId != 0) {
                actionBar?.setTitle(titleId)
            }
        }
    }

    fun popBackStack() {
        // A null name with `POP_BACK_STACK_INCLUSIVE` pops every back-stack entry at once, not
        // just the top one.
        activity?.let {
            it.supportFragmentManager?.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun popBack() {
        activity?.let {
            // Pops only the top entry, synchronously; it does nothing when the back stack is
            // empty.
            it.supportFragmentManager?.popBackStackImmediate()
        }
    }

    fun replaceFragment(fragment: BaseFragment, addBackStack: Boolean = true) {
        // The host must be an `AppCompatActivity` with a `content_frame` container.
        FragmentHelper.replaceFragment(activity as AppCompatActivity, R.id.content_frame, fragment, addBackStack)
    }

    private fun prepareLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment()
            // Request code 1000 differs from the camera (1002) and scan (1003) codes in
            // `Constant`, and `isCancelable` false keeps back presses from dismissing the dialog.
            progressDialog!!.setTargetFragment(this, 1000)
            progressDialog!!.isCancelable = false
        }
    }

    fun showLoading(textId: Int = 0) {
        prepareLoadingDialog()
        // An already-showing dialog skips this block, so no second 60-second timeout is posted.
        if (!progressDialog!!.isAdded && activity != null) {
            if (textId != 0) {
                progressDialog?.setText(textId)
            }
            progressDialog!!.show(activity!!.supportFragmentManager, "loading")
            // 60000 ms is 60 seconds, after which the dialog is dismissed even if `hideLoading`
            // was never called.
            handler.postDelayed(hideLoadingTask, 60000)
        }
    }

    val hideLoadingRunnable: () -> Unit = { hideLoading() }

    // One shared Runnable so that removeCallbacks cancels the posted timeout
    private val hideLoadingTask = Runnable { hideLoadingRunnable() }

    fun hideLoading() {
        // A dialog that was never shown has no fragment manager, so calling this before
        // `showLoading` does nothing.
        if (progressDialog != null && progressDialog?.fragmentManager != null) {
            progressDialog!!.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        CLog.i("Fragment Transaction: onStart $this")
        super.onStart()
    }

    override fun onStop() {
        CLog.i("Fragment Transaction: onStop $this")
        super.onStop()
        eventHandler.dispose()
    }

    override fun onPause() {
        CLog.i("Fragment Transaction: onPause $this")
        // Cancelling first stops a stale timeout from closing a dialog that is shown again after
        // resuming.
        handler.removeCallbacks(hideLoadingTask)
        hideLoading()
        super.onPause()
    }

    override fun onDestroy() {
        CLog.i("Fragment Transaction: onDestroy $this")
        super.onDestroy()
        eventHandler2.dispose()
    }

    /**
     * 给 Toolbar 设置渐变色
     */
    fun setToolBarGradient() {
        // With `BOTTOM_TOP`, `toolbar_start` is painted at the bottom edge and `toolbar_end` at
        // the top.
        val colors = intArrayOf(resources.getColor(R.color.toolbar_start), resources.getColor(R.color.toolbar_end))
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar?.background = gradientDrawable
        StatusBarUtil.setGradientColor(activity as Activity, requireView().findViewById(R.id.toolbar))
    }

    /**
     * Open hook that handles nothing itself and only returns false.
     */
    open fun onBackPressed(): Boolean {
        return false
    }
}
