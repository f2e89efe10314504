/*
 * Keeps the fragment through a weak reference, so a pending rationale request does not keep it
 * alive. proceed asks the system for the permission, cancel reports a denial, and both do nothing
 * once the fragment is gone.
 */
package com.calranix.ui.me

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class AttendanceFragmentManualClockInPermissionRequest(target: AttendanceFragment) : PermissionRequest {

    private val weakTarget: WeakReference<AttendanceFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_MANUALCLOCKIN, REQUEST_MANUALCLOCKIN)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onManualClockInDenied()
    }
}
