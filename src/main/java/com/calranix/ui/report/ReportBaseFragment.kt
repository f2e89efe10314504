/*
 * Lets the user attach photos to a report. A tap on the strip's add item opens a camera-or-gallery
 * chooser, and the choice goes through the permission-check extension functions. Once the
 * permissions are held, the matching picker activity is started. Its result comes back in
 * onActivityResult, which appends an Attach to the inherited attaches list and redraws the
 * horizontal strip through populateAttach. populateAttach uses requireView, so it relies on the
 * view that exists from onViewCreated on.
 */
package com.calranix.ui.report

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.Attach
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.CLog
import com.calranix.utils.CPermissionUtils
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration
import permissions.dispatcher.PermissionRequest

open class ReportBaseFragment : UploadAttachFragment() {

    init {
        layoutId = R.layout.fragment_daily_report
        titleId = R.string.daily_report_write
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter's callbacks edit the shared attaches list directly: onClick opens a pager
        // over the whole list at the tapped index, and onDelete removes that entry and then
        // redraws.
        requireView().findViewById<RecyclerView>(R.id.attachRecycle)?.adapter = AttachAdapter(context!!, object : AttachListener {
            override fun onAdd() {
                showPictureDialog()
            }

            override fun onClick(position: Int) {
                CLog.d("attach $position onClick")
                replaceFragment(ImagePagerFragment.getInstance(attaches, position))
            }

            override fun onDelete(position: Int) {
                attaches.removeAt(position)
                populateAttach()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.attachRecycle)?.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.attachRecycle)?.addItemDecoration(LinearItemDecoration(0,ComUtil.dpToPx(20)))

        // Fills the strip with whatever the list already holds when the view is made.
        populateAttach()
    }

    /**
     * Hands the adapter the attaches list and asks for a full redraw; an add or a delete on the
     * list appears on screen only after this call.
     */
    fun populateAttach() {
        if (requireView().findViewById<RecyclerView>(R.id.attachRecycle) == null) {
            return
        }
        (requireView().findViewById<RecyclerView>(R.id.attachRecycle)?.adapter as AttachAdapter).attaches = attaches
        requireView().findViewById<RecyclerView>(R.id.attachRecycle)?.adapter?.notifyDataSetChanged()
    }

    private fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(activity)
        // Item order matters: index 0 is the camera entry and index 1 the gallery entry, matching
        // the when below.
        val pictureDialogItems = arrayOf(getString(R.string.attach_select_camera), getString(R.string.attach_avatar_select_gallery))
        pictureDialog.setItems(pictureDialogItems) { dialog, which ->
            when (which) {
                // Both go through the permission-check extensions, which call takePhotoFromCamera
                // or choosePhotoFromGallery once the needed permissions are held.
                0 -> takePhotoFromCameraWithPermissionCheck()
                1 -> choosePhotoFromGalleryWithPermissionCheck()
            }
        }
        pictureDialog.show()
    }

    /**
     * The picked image returns in onActivityResult under code 1, REQUEST_CODE_GALLERY.
     */
    fun choosePhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    fun takePhotoFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    /**
     * Called when a rationale is due; it shows nothing and asks again at once through the request
     * object's proceed.
     */
    fun showRationaleForCamera(request: PermissionRequest) {
        CLog.d("showRationaleForCamera ")
        request.proceed()
    }

    /**
     * The camera and gallery denial and never-ask-again callbacks all hand over to
     * CPermissionUtils.onNeverAskAgain in the same way.
     */
    fun onCameraDenied() {
        CLog.d("onCameraDenied ")
        CPermissionUtils.onNeverAskAgain(compactActivity)
    }

    fun onCameraNeverAskAgain() {
        CLog.d("onCameraNeverAskAgain ")
        CPermissionUtils.onNeverAskAgain(compactActivity)
    }

    fun showRationaleForGallery(request: PermissionRequest) {
        CLog.d("showRationaleForGallery ")
        request.proceed()
    }

    fun onGalleryDenied() {
        CLog.d("onGalleryDenied ")
        CPermissionUtils.onNeverAskAgain(compactActivity)
    }

    fun onGalleryNeverAskAgain() {
        CLog.d("onGalleryNeverAskAgain ")
        CPermissionUtils.onNeverAskAgain(compactActivity)
    }

    /**
     * The two-argument call below resolves to the extension in
     * ReportBaseFragmentPermissionsDispatcher, not to this override, so it does not recurse.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Activity request codes, kept apart from the permission request codes 4 and 5 used by the
     * dispatcher.
     */
    private val REQUEST_CODE_GALLERY = 1
    private val REQUEST_CODE_CAMERA = 2
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CLog.d("onActivityResult requestCode --> $requestCode ")
        // Any result other than RESULT_OK, such as backing out of the picker, returns before
        // populateAttach and leaves the strip unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                REQUEST_CODE_GALLERY -> {
                    if (data != null) {
                        // Gallery picks are stored by content URI; the image is saved to a file
                        // only when uploading.
                        val contentURI = data!!.data
                        attaches.add(Attach(contentURI, null, null, null, null, null))
                    }
                }
                REQUEST_CODE_CAMERA -> {
                    // The camera intent sets no output URI, so the photo comes back as a Bitmap
                    // under the "data" extra.
                    val thumbnail = data!!.extras!!.get("data") as Bitmap
                    attaches.add(Attach(null, thumbnail, null, null, null, null))
                }
            }
            else -> return
        }
        populateAttach()
    }

}
