/*
 * Holds HomeFragment weakly so a rationale prompt can resume the camera request or report a denial
 * without keeping the fragment alive; both calls do nothing once it is gone.
 */
package com.calranix.ui.home

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class HomeFragmentScanPermissionRequest(target: HomeFragment) : PermissionRequest {
    private val weakTarget: WeakReference<HomeFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_SCAN, REQUEST_SCAN)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onScanDenied()
    }
}
