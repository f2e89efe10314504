/*
 * Holds the fragment weakly. On proceed, it asks for the camera and storage-read permissions under
 * code 5; on cancel, it reports a camera denial. Both are skipped once the fragment is collected.
 */
package com.calranix.ui.report

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ReportBaseFragmentTakePhotoFromCameraPermissionRequest (target: ReportBaseFragment) : PermissionRequest {
  private val weakTarget: WeakReference<ReportBaseFragment>

  init {
    this.weakTarget = WeakReference(target)
  }

  override fun proceed() {
    val target = this.weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_TAKEPHOTOFROMCAMERA, REQUEST_TAKEPHOTOFROMCAMERA)
  }

  override fun cancel() {
    val target = this.weakTarget.get() ?: return
    target.onCameraDenied()
  }
}
