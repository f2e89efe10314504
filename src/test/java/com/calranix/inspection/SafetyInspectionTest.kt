/*
 * Covers the safety inspection list, its submit form and its paging. List tests seed rows over
 * HTTP, switch status tabs and refresh. Form tests go through pickers, contacts and a faked camera
 * result, and the paging test checks that a second page is appended. One test calls a tab
 * fragment's load callbacks with no activity at all.
 */
package com.calranix.inspection

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import com.calranix.R
import com.calranix.inspection.Site.LI
import com.calranix.inspection.Site.click
import com.calranix.inspection.Site.pick
import com.calranix.inspection.Site.tap
import com.calranix.inspection.Site.texts
import com.calranix.inspection.Site.wait
import com.calranix.ui.safety.SafetyFragment
import com.calranix.ui.safety.SafetyInspectionListFragment
import com.chanven.lib.cptr.PtrClassicFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SafetyInspectionTest {

    @Test
    fun browseByStatusTabWithRefresh() {
        Site.login(LI)
        Site.inspect("saftyinspect", "loose rail S1")
        Site.inspect("saftyinspect", "open pit S1", deadline = "2020-01-01")
        val a = Site.entry(Site.home(), R.string.quick_entry_safety)
        click(a, a.getString(R.string.status_rectification))
        wait { "loose rail S1" in texts(a) }
        assertFalse("open pit S1" in texts(a))
        click(a, a.getString(R.string.status_overdue))
        wait { "open pit S1" in texts(a) }
        Site.inspect("saftyinspect", "no helmet S1")
        click(a, a.getString(R.string.status_all))
        // The row added after loading appears only after the refresh handler is called directly.
        a.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).ptrHandler.onRefreshBegin(a.findViewById(R.id.ptr_layout))
        wait { "no helmet S1" in texts(a) }
    }

    @Test
    fun submitFromQuickAction() {
        Site.login(LI)
        val main = Site.home()
        val a = Site.quickAction(main, R.string.quick_action_safety)
        tap(a, R.id.layout_inspection_category); pick("Weekly inspection")
        tap(a, R.id.layout_inspection_result); pick("Problem found")
        tap(a, R.id.layout_danger_category); pick("Electric shock")
        tap(a, R.id.layout_rectification_person); Site.contacts(a, "Zhao Lei")
        // Two contacts are chosen here, which the test expects to see as two pubRangeEntityList
        // entries.
        tap(a, R.id.layout_scope_of_publicity); Site.contacts(a, "Chen Jing", "Zhao Lei")
        a.findViewById<EditText>(R.id.edit_remarks_record).setText("bare cable S2")
        // Permissions are granted before the add tile is tapped, so the chooser path runs without
        // a runtime permission request.
        shadowOf(Site.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val attach = a.findViewById<RecyclerView>(R.id.attachRecycle)
        // The last tile of the attachment list is the add button, and its image view carries the
        // click.
        attach.getChildAt(attach.childCount - 1).findViewById<android.view.View>(R.id.image).performClick()
        Site.idle()
        // Picks the first chooser item; the activity it starts for result is then answered with a
        // 4x4 bitmap in the "data" extra, the form an image-capture thumbnail result takes.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val camera = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        Site.idle()
        // The rectifier label must still show the earlier pick after the attachment round trip.
        assertEquals("Zhao Lei", a.findViewById<TextView>(R.id.text_rectification_person).text.toString())
        tap(a, R.id.btn_publish)
        wait { a.isFinishing }
        val saved = Site.find("saftyinspect", "bare cable S2")!!
        assertEquals("02", saved.getString("inspectType"))
        assertEquals("02", saved.getString("troubleType"))
        assertEquals(2, saved.getInt("rectificateUserId"))
        assertEquals(1, saved.getInt("status"))
        // Each chosen contact becomes one publicity entry, and the single photo becomes one
        // attachment.
        assertEquals(2, saved.getJSONArray("pubRangeEntityList").length())
        assertEquals(1, saved.getJSONArray("submitAttachEntityList").length())
    }

    /** The slip: a load reaches all four tabs, but only the shown one has a view. */
    @Test
    fun tabsWithoutViewLetLoadsPass() {
        // The fragment is built but never added to an activity; the test passes if none of these
        // calls throws.
        val tab = SafetyInspectionListFragment.getInstance(SafetyFragment.STATUS_OVERDUE)
        tab.populateList()
        tab.refreshComplete()
        tab.loadMoreComplete(false)
    }

    @Test
    fun requiredFieldsAndNormalResult() {
        Site.login(LI)
        val a = Site.quickAction(Site.home(), R.string.quick_action_safety)
        a.findViewById<EditText>(R.id.edit_remarks_record).setText("all fine S4")
        tap(a, R.id.layout_inspection_category); pick("Daily inspection")
        tap(a, R.id.layout_inspection_result); pick("Problem found")
        tap(a, R.id.btn_publish)
        assertEquals(a.getString(R.string.required_empty), Site.toast())
        // Switching the result to Normal hides the handling section, so publishing now goes
        // through without a rectifier.
        tap(a, R.id.layout_inspection_result); pick("Normal")
        assertFalse(a.findViewById<android.view.View>(R.id.layout_handle).isShown)
        tap(a, R.id.btn_publish)
        wait { a.isFinishing }
        assertEquals(0, Site.find("saftyinspect", "all fine S4")!!.getInt("status"))
    }

    @Test
    fun loadMoreAppendsTheNextPage() {
        Site.login(LI)
        val oldest = Site.inspect("saftyinspect", "page S5")
        // Posted after the first row, these 100 rows fill the newest page, which pushes the oldest
        // row onto the second page.
        repeat(100) { Site.call(LI, "api/project/saftyinspect/save", JSONObject("""{"projectId":1,"inspectType":"01","inspectResult":"01","remark":"filler S5"}""")) }
        val a = Site.entry(Site.home(), R.string.quick_entry_safety)
        click(a, a.getString(R.string.status_all))
        val tab = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SafetyInspectionListFragment>().single()
        wait { tab.adapter.inspectionList.size == 100 }
        assertFalse(tab.adapter.inspectionList.any { it.id == oldest })
        // Scrolling far past the end triggers load more; the oldest row showing up proves the
        // second page was appended.
        a.findViewById<RecyclerView>(R.id.recycle_view).scrollBy(0, 1000000)
        wait { tab.adapter.inspectionList.any { it.id == oldest } }
    }
}
