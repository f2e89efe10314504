/*
 * Lets the rationale UI resume or abandon the camera request for a TaskFragment that it holds only
 * weakly, and both calls do nothing once that fragment has been collected.
 */
package com.calranix.ui.task

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class TaskFragmentScanPermissionRequest
constructor(target: TaskFragment) : PermissionRequest {

    private val weakTarget: WeakReference<TaskFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() as? TaskFragment ?: return
        target.requestPermissions(PERMISSION_SCAN, REQUEST_SCAN)
    }

    override fun cancel() {
        val target = weakTarget.get() as? TaskFragment ?: return
        target.onScanDenied()
    }

}
