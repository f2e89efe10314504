/*
 * Wraps the manual clock-in action in a check for the coarse location permission, using the
 * PermissionsDispatcher PermissionUtils helpers. Java callers see these extensions as static
 * methods of a class with the given JVM name. The request code ties the fragment's
 * onRequestPermissionsResult to the result handling here.
 */
@file:JvmName("AttendanceFragmentPermissionsDispatcher")

package com.calranix.ui.me

import androidx.fragment.app.Fragment

import permissions.dispatcher.PermissionUtils

/**
 * This code must match the one checked in the result handler below.
 */
internal const val REQUEST_MANUALCLOCKIN = 0

internal val PERMISSION_MANUALCLOCKIN = arrayOf("android.permission.ACCESS_COARSE_LOCATION")

/**
 * If the permission is already held, manual clock-in runs at once. If Android says to show a
 * rationale, a request object goes to the fragment's rationale hook. Otherwise the system prompt
 * is requested directly.
 */
fun AttendanceFragment.manualClockInWithPermissionCheck() {
    val activity = this.activity
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_MANUALCLOCKIN)) {
        this.manualClockIn()
    } else {
        val shouldShowRequestPermissionRationale =
            PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_MANUALCLOCKIN)
        if (shouldShowRequestPermissionRationale) {
            this.showRationaleForManualClockIn(AttendanceFragmentManualClockInPermissionRequest(this))
        } else {
            this.requestPermissions(PERMISSION_MANUALCLOCKIN, REQUEST_MANUALCLOCKIN)
        }
    }
}

/**
 * Request codes other than the clock-in one are ignored. If the permission is refused and no
 * rationale is wanted, the user chose never ask again. If a rationale is still wanted, it was a
 * plain denial.
 */
fun AttendanceFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_MANUALCLOCKIN -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            this.manualClockIn()
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_MANUALCLOCKIN)) {
                this.onManualClockInNeverAskAgain()
            } else {
                this.onManualClockInDenied()
            }
        }
    }
}
