/*
 * Gates camera capture behind the CAMERA and WRITE_EXTERNAL_STORAGE permissions. If both are held,
 * getCardIDWithPermissionCheck calls getCardID at once. Otherwise it stores a pending request and
 * either shows the rationale or asks the system. onRequestPermissionsResult then grants or reports
 * denial, and clears the pending request.
 */
@file:JvmName("LaborIDCardFragmentPermissionsDispatcher")

package com.calranix.ui.labor

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * This code must match between requestPermissions and the result handler; any other code is
 * ignored.
 */
internal const val REQUEST_GETCARDID = 3

internal val PERMISSION_GETCARDID = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * A single file-level slot, so a second tap before the result arrives replaces the first request
 * and its card side.
 */
private var PENDING_GETCARDID: GrantableRequest? = null

fun LaborIDCardFragment.getCardIDWithPermissionCheck(cardSideIsFront: Boolean) {
    if ((PermissionUtils.hasSelfPermissions(activity, *PERMISSION_GETCARDID))) {
        getCardID(cardSideIsFront)
    } else {
        PENDING_GETCARDID = LaborIDCardFragmentGetCardIDPermissionRequest(this, cardSideIsFront)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETCARDID)) {
            PENDING_GETCARDID?.let { showRationaleForGetCardID(it) }
        } else {
            requestPermissions(PERMISSION_GETCARDID, REQUEST_GETCARDID)
        }
    }
}

fun LaborIDCardFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETCARDID -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_GETCARDID?.grant()
            } else {
                // If the request was denied and no rationale is due, the user chose "don't ask
                // again".
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETCARDID)) {
                    onGetCardIDNeverAskAgain()
                } else {
                    onGetCardIDDenied()
                }
            }
            // The slot is cleared after every outcome, granted or not.
            PENDING_GETCARDID = null
        }
    }
}
