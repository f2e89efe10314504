/*
 * Gates HomeFragment's GIS and scan actions behind runtime permissions. Each check runs its action
 * at once when every listed permission is held; otherwise it shows the fragment's rationale with a
 * resumable request object or asks the system directly. The fragment must forward its permission
 * results to onRequestPermissionsResult, which uses the request code to pick the action or a
 * denial handler.
 */
@file:JvmName("HomeFragmentPermissionsDispatcher")

package com.calranix.ui.home

import permissions.dispatcher.PermissionUtils

/**
 * Request codes must differ so the result callback can tell the GIS and scan flows apart; unknown
 * codes fall through the when and are ignored.
 */
internal const val REQUEST_GOGIS = 1

internal val PERMISSION_GOGIS = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")

fun HomeFragment.goGISWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_GOGIS)) {
        goGIS()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GOGIS)) {
            showRationaleForGIS(HomeFragmentGoGISPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_GOGIS, REQUEST_GOGIS)
        }
    }
}

internal const val REQUEST_SCAN = 2

internal val PERMISSION_SCAN = arrayOf("android.permission.CAMERA")

fun HomeFragment.scanWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SCAN)) {
        scan()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCAN)) {
            showRationaleForScan(HomeFragmentScanPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_SCAN, REQUEST_SCAN)
        }
    }
}

fun HomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GOGIS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                goGIS()
            } else {
                // After a refusal, no rationale being shown means the user chose not to be asked
                // again, so the never-ask-again handler runs instead of the plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GOGIS)) {
                    onGISNeverAskAgain()
                } else {
                    onGISDenied()
                }
            }
        }
        REQUEST_SCAN -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                scan()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCAN)) {
                    onScanNeverAskAgain()
                } else {
                    onScanDenied()
                }
            }
        }
    }
}
