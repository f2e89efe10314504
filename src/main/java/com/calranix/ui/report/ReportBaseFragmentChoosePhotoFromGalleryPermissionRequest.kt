/*
 * Holds the fragment weakly. On proceed, it requests the storage-read permission with code 4; on
 * cancel, it reports a gallery denial. Either call does nothing once the fragment is gone.
 */
package com.calranix.ui.report

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ReportBaseFragmentChoosePhotoFromGalleryPermissionRequest (target: ReportBaseFragment) : PermissionRequest {
  private val weakTarget: WeakReference<ReportBaseFragment>

  init {
    this.weakTarget = WeakReference(target)
  }

  override fun proceed() {
    val target = this.weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_CHOOSEPHOTOFROMGALLERY, REQUEST_CHOOSEPHOTOFROMGALLERY)
  }

  override fun cancel() {
    val target = this.weakTarget.get() ?: return
    target.onGalleryDenied()
  }
}
