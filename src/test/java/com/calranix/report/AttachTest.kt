/*
 * Covers photo attachments on the notice form: taking and picking photos, deleting them, the
 * full-screen pager, uploading with the notice, and the permission request that comes first. add
 * plays the user's part. It taps the last thumbnail slot, chooses an item in the dialog, captures
 * the activity the form started and returns a result through Robolectric shadows. thumbs measures
 * and lays out the list on every call, so its children exist to be clicked. Saved notices are read
 * back from the test backend through Site.notices.
 */
package com.calranix.report

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calranix.R
import com.calranix.TestServer
import com.calranix.data.Attach
import com.calranix.notice.Site
import com.calranix.notice.Site.click
import com.calranix.notice.Site.row
import com.calranix.utils.ActivityHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class AttachTest {
    @Before
    fun enter() = Site.enter()

    /**
     * The two permissions that each test grants or denies as a pair.
     */
    private val photos = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * An exact 4000 by 300 measure and layout makes the RecyclerView bind its rows. The width
     * leaves room for every thumbnail, so getChildAt can reach all of them.
     */
    private fun thumbs(form: Activity) = form.findViewById<RecyclerView>(R.id.attachRecycle).apply {
        measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 4000, 300)
    }

    /**
     * The same small bitmap is returned as camera data and compressed into the gallery JPEG.
     */
    private fun bitmap() = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)

    /** Taps the add slot, picks camera (0) or gallery (1) and answers the camera or gallery; returns what was asked. */
    private fun add(form: Activity, which: Int): Intent {
        // The last child is the add slot, which sits after all current thumbnails.
        thumbs(form).let { it.getChildAt(it.childCount - 1).findViewById<View>(R.id.image).performClick() }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which)
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(form).nextStartedActivityForResult
        // Anything other than a camera or gallery request, such as the permission request, is
        // returned unanswered so the caller can inspect it.
        if (asked.intent.action !in listOf(MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK)) return asked.intent
        // A camera answer carries the bitmap in the "data" extra. A gallery answer carries a
        // content URI whose stream is registered with the shadow resolver. nanoTime keeps each URI
        // distinct between calls.
        val answer = if (which == 0) Intent().putExtra("data", bitmap()) else {
            val uri = Uri.parse("content://media/external/images/media/${System.nanoTime()}")
            val jpeg = ByteArrayOutputStream().also { bitmap().compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            shadowOf(Site.app.contentResolver).registerInputStream(uri, jpeg.inputStream())
            Intent().setData(uri)
        }
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, answer)
        ShadowLooper.idleMainLooper()
        return asked.intent
    }

    @Test
    fun photosAreTakenPickedViewedAndUploadedOneByOneWithTheNotice() {
        shadowOf(Site.app).grantPermissions(*photos)
        val form = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_REPORT") }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, add(form, 0).action)
        assertEquals(Intent.ACTION_PICK, add(form, 1).action)
        add(form, 0)
        // Three photos plus the add slot make 4 items. Deleting the first leaves 3 items, which
        // means two photos.
        assertEquals(4, thumbs(form).adapter!!.itemCount)
        thumbs(form).getChildAt(0).findViewById<View>(R.id.delete).performClick()
        assertEquals(3, thumbs(form).adapter!!.itemCount)
        // Tapping the second thumbnail opens the viewer at index 1, which shows "2/2". Moving to
        // item 0 shows "1/2", so the label is position plus one over the count.
        thumbs(form).getChildAt(1).findViewById<View>(R.id.image).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("2/2", form.findViewById<TextView>(R.id.page).text.toString())
        form.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        assertEquals("1/2", form.findViewById<TextView>(R.id.page).text.toString())
        form.onBackPressed()
        ShadowLooper.idleMainLooper()
        Site.fillNotice(form, "Scaffold photos")
        click(form, R.id.btn_publish)
        Site.until { form.isFinishing }
        val files = Site.notices().first { it.getString("title") == "Scaffold photos" }.getJSONArray("attachEntityList")
        // Two photos remained after the delete, so exactly two attachments are saved, and their
        // server paths lie under /files/.
        assertEquals(2, files.length())
        assertTrue(files.getJSONObject(0).getString("filePath").contains("/files/"))
        val board = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_VIEW") }
        row(board, "Scaffold photos").performClick()
        ShadowLooper.idleMainLooper()
        // Opening the saved notice from the board makes autoScrollView visible.
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.autoScrollView).visibility)
    }

    @Test
    fun theFullScreenPagerShowsWhichPhotoOfHowMany() {
        // Three attachments opened at index 1 give "2/3". Moving to item 2 gives "3/3".
        val attaches = arrayListOf(1, 2, 3).mapTo(ArrayList()) { Attach(null, null, "p$it.jpg", TestServer.url + "files/p$it.jpg", "jpg", 10L) }
        val pager = Site.follow { ActivityHelper.goAttach(it, attaches, 1) }
        assertEquals("2/3", pager.findViewById<TextView>(R.id.page).text.toString())
        pager.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        assertEquals("3/3", pager.findViewById<TextView>(R.id.page).text.toString())
    }

    @Test
    fun aFailedUploadSavesNothingAndSaysSo() {
        shadowOf(Site.app).grantPermissions(*photos)
        val form = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_REPORT") }
        add(form, 0)
        Site.fillNotice(form, "Upload never arrives")
        TestServer.offline {
            click(form, R.id.btn_publish)
            // The toast is polled while the network is still cut, because the failure arrives
            // asynchronously.
            Site.until { Site.toast() == "Could not upload the attachment" }
        }
        // No notice was saved under this title, so a failed upload stops the publish.
        assertTrue(Site.notices().none { it.getString("title") == "Upload never arrives" })
    }

    @Test
    fun thePhotoPickersAskForThePermissionsFirst() {
        shadowOf(Site.app).denyPermissions(*photos)
        val form = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_REPORT") }
        // With the permissions denied, add gets the permission request back instead of a camera
        // request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", add(form, 0).action)
        val asked = shadowOf(form).lastRequestedPermission
        assertEquals(photos.toList(), asked.requestedPermissions.toList())
        shadowOf(Site.app).grantPermissions(*photos)
        // Results of 0 are PERMISSION_GRANTED. After them the form goes on and starts the camera
        // request.
        form.onRequestPermissionsResult(asked.requestCode, photos, intArrayOf(0, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).nextStartedActivityForResult.intent.action)
    }
}
