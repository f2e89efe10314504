/*
 * Gates the camera and gallery actions behind runtime permissions and routes the results back to
 * the fragment's callbacks. Each WithPermissionCheck function runs its action at once if every
 * permission is held. Otherwise it either shows a rationale with a request object or asks
 * directly. The answer comes back through onRequestPermissionsResult under code 4 or 5.
 */
package com.calranix.ui.report

import permissions.dispatcher.PermissionUtils

internal val REQUEST_CHOOSEPHOTOFROMGALLERY: Int = 4

internal val PERMISSION_CHOOSEPHOTOFROMGALLERY: Array<String> = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

internal var REQUEST_TAKEPHOTOFROMCAMERA: Int = 5

/**
 * The camera path needs both permissions, and a result counts as granted only if every entry in
 * grantResults is granted.
 */
internal val PERMISSION_TAKEPHOTOFROMCAMERA: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")

fun ReportBaseFragment.choosePhotoFromGalleryWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this.activity, *PERMISSION_CHOOSEPHOTOFROMGALLERY)) {
    this.choosePhotoFromGallery()
  } else {
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSEPHOTOFROMGALLERY)) {
      this.showRationaleForGallery(ReportBaseFragmentChoosePhotoFromGalleryPermissionRequest(this))
    } else {
      this.requestPermissions(PERMISSION_CHOOSEPHOTOFROMGALLERY, REQUEST_CHOOSEPHOTOFROMGALLERY)
    }
  }
}

fun ReportBaseFragment.takePhotoFromCameraWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this.activity, *PERMISSION_TAKEPHOTOFROMCAMERA)) {
    this.takePhotoFromCamera()
  } else {
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TAKEPHOTOFROMCAMERA)) {
      this.showRationaleForCamera(ReportBaseFragmentTakePhotoFromCameraPermissionRequest(this))
    } else {
      this.requestPermissions(PERMISSION_TAKEPHOTOFROMCAMERA, REQUEST_TAKEPHOTOFROMCAMERA)
    }
  }
}

/**
 * The request code picks the path. A refusal counts as never-ask-again when the system no longer
 * offers a rationale, and as a plain denial otherwise. Unknown codes are ignored.
 */
fun ReportBaseFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_CHOOSEPHOTOFROMGALLERY -> if (PermissionUtils.verifyPermissions(*grantResults)) {
      this.choosePhotoFromGallery()
    } else {
      if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSEPHOTOFROMGALLERY)) {
        this.onGalleryNeverAskAgain()
      } else {
        this.onGalleryDenied()
      }
    }
    REQUEST_TAKEPHOTOFROMCAMERA -> if (PermissionUtils.verifyPermissions(*grantResults)) {
      this.takePhotoFromCamera()
    } else {
      if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TAKEPHOTOFROMCAMERA)) {
        this.onCameraNeverAskAgain()
      } else {
        this.onCameraDenied()
      }
    }
  }
}
