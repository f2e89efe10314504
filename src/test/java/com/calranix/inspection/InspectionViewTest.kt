/*
 * Exercises the safety and quality inspection detail screens. Inspections are created with
 * Site.inspect, may be moved on over HTTP, and are then opened from a message intent or from a
 * list row. Which bottom actions appear depends on the signed-in account, so each test logs in the
 * right account before it opens a screen. Results are checked through Site.find by status number
 * and saved text.
 */
package com.calranix.inspection

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.inspection.Site.LI
import com.calranix.inspection.Site.ZHAO
import com.calranix.inspection.Site.click
import com.calranix.inspection.Site.tap
import com.calranix.inspection.Site.texts
import com.calranix.inspection.Site.wait
import com.calranix.utils.ActivityHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class InspectionViewTest {

    /**
     * Creates an inspection and rectifies it over HTTP as ZHAO with one attachment whose path is
     * under TestServer.url, so the detail screen has a history entry with one photo; returns the
     * inspection id.
     */
    private fun rectified(kind: String, remark: String): Int {
        val id = Site.inspect(kind, remark)
        Site.call(ZHAO, "api/project/$kind/rectificate", JSONObject("""{"rectificateRealDate":"2026-12-01","status":2,
            "rectificateAttachEntityList":[{"fileExt":"png","fileName":"a.png","filePath":"${com.calranix.TestServer.url}files/avatar.png","fileSize":1}]}""")
            .put("id", id).put("rectificateContent", "fixed $remark"))
        return id
    }

    @Test
    fun rectifierRectifiesFromMessage() {
        val id = Site.inspect("saftyinspect", "rusty ladder V1")
        Site.login(ZHAO)
        val a = Site.open(ActivityHelper.getMessageSafetyIntent(Site.app, id, "m1"))
        wait { "rusty ladder V1" in texts(a) }
        // The detail must show names and the deadline resolved from the stored codes and ids, not
        // the raw values.
        assertTrue(listOf("Fall from height", "Zhao Lei", "Chen Jing", "2099-01-01").all { it in texts(a) })
        assertTrue(a.findViewById<View>(R.id.btn_rectification).isShown)
        a.findViewById<EditText>(R.id.edit_content).setText("ladder replaced")
        tap(a, R.id.btn_rectification)
        // The screen finishes after a successful rectification; the saved row is read only after
        // that.
        wait { a.isFinishing }
        val saved = Site.find("saftyinspect", "rusty ladder V1")!!
        assertEquals(2, saved.getInt("status"))
        assertEquals("ladder replaced", saved.getString("rectificateContent"))
    }

    @Test
    fun inspectorPassesFromListRow() {
        rectified("saftyinspect", "wet floor V2")
        Site.login(LI)
        val a = Site.entry(Site.home(), R.string.quick_entry_safety)
        wait { "wet floor V2" in texts(a) }
        click(a, "wet floor V2")
        wait { "fixed wet floor V2" in texts(a) }
        // The first history row holds the rectification, and its nested attachment list must show
        // the one file sent by rectified.
        val photos = a.findViewById<RecyclerView>(R.id.recycle_view_history).getChildAt(0).findViewById<RecyclerView>(R.id.attach_recycle_view)
        assertEquals(1, photos.adapter!!.itemCount)
        a.findViewById<EditText>(R.id.edit_content).setText("checked")
        tap(a, R.id.btn_reexamined_pass)
        // After a pass from the list, the screen stays open: the row leaves the current tab and
        // the reexamined label appears.
        wait { "wet floor V2" !in texts(a) && a.getString(R.string.status_reexamined) in texts(a) }
        assertEquals(3, Site.find("saftyinspect", "wet floor V2")!!.getInt("status"))
    }

    @Test
    fun inspectorSendsQualityBack() {
        val id = rectified("qualityinspect", "cracked slab V3")
        Site.login(LI)
        val a = Site.open(ActivityHelper.getMessageQualityIntent(Site.app, id, "m3"))
        wait { "fixed cracked slab V3" in texts(a) }
        a.findViewById<EditText>(R.id.edit_content).setText("still cracked")
        // Continue-rectification sends the inspection back to status 1 and saves the reply as
        // reviewContent rather than rectificateContent.
        tap(a, R.id.btn_rectification_continue)
        wait { a.isFinishing }
        val saved = Site.find("qualityinspect", "cracked slab V3")!!
        assertEquals(1, saved.getInt("status"))
        assertEquals("still cracked", saved.getString("reviewContent"))
    }

    @Test
    fun actionsFollowRoleAndReplyIsRequired() {
        val id = Site.inspect("saftyinspect", "no guard V4")
        Site.login(LI)
        val viewer = Site.open(ActivityHelper.getMessageSafetyIntent(Site.app, id, "m4"))
        wait { "no guard V4" in texts(viewer) }
        // LI created this inspection but is not its rectifier, so the whole bottom action bar is
        // hidden.
        assertFalse(viewer.findViewById<View>(R.id.layout_bottom).isShown)
        Site.login(ZHAO)
        val a = Site.open(ActivityHelper.getMessageSafetyIntent(Site.app, id, "m4"))
        wait { "no guard V4" in texts(a) }
        // Tapping with an empty reply is refused with the toast, and the status stays at 1.
        tap(a, R.id.btn_rectification)
        assertEquals(a.getString(R.string.required_empty), Site.toast())
        assertEquals(1, Site.find("saftyinspect", "no guard V4")!!.getInt("status"))
        // For the rectifier, the reply field's label is the rectification-reply string.
        assertEquals(a.getString(R.string.rectification_reply), a.findViewById<TextView>(R.id.text_content_name).text.toString())
    }
}
