/*
 * Runs TaskFragment's scan only when the camera permission is held. Otherwise it either shows the
 * fragment's rationale, which gets a request object that can resume or cancel, or asks the system
 * directly with REQUEST_SCAN. The result handler then sends the answer to scan, onScanDenied or
 * onScanNeverAskAgain.
 */
package com.calranix.ui.task

import android.content.Context
import androidx.fragment.app.Fragment
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SCAN = 6

internal val PERMISSION_SCAN = arrayOf("android.permission.CAMERA")

fun TaskFragment.scanWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity as Context, *PERMISSION_SCAN)) {
    scan()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_SCAN)) {
        showRationaleForScan(TaskFragmentScanPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_SCAN, REQUEST_SCAN)
        }
    }
}


fun TaskFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SCAN -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
        scan()
        } else {
            // After a denial, a false rationale flag is read as the user having chosen not to be
            // asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_SCAN)) {
        onScanNeverAskAgain()
        } else {
        onScanDenied()
        }
        }
        }
    }
}
