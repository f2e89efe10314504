/*
 * Tests the notice board and the notice form against the test server. Screens are opened the way
 * the app opens them, through ActivityHelper, and the tests check both what is shown and what the
 * server stored, read back with Site.notices. Site.enter runs before each test, so the user is
 * signed in and the notice-level dictionary is loaded, which the level picker and the board's
 * level labels rely on. A notice seeded directly on the server shows on an already loaded board
 * only after a refresh.
 */
package com.calranix.notice

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.notice.Site.click
import com.calranix.notice.Site.row
import com.calranix.notice.Site.see
import com.calranix.utils.ActivityHelper
import com.chanven.lib.cptr.PtrFrameLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    @Before
    fun enter() = Site.enter()

    /**
     * Throws NoSuchElementException if the id is not among the first 100 notices that Site.notices
     * reads.
     */
    private fun views(id: Int) = Site.notices().first { it.getInt("id") == id }.getInt("views")

    @Test
    fun theBoardRefreshesAndOpensANoticeWhichReportsTheView() {
        // Read before the board opens, so the final wait can expect exactly one more view.
        val before = views(1)
        val board = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_VIEW") }
        row(board, "Safety week starts Monday")
        // Saved straight on the server, bypassing the form, so only a refresh can bring it onto
        // the board, which is already loaded.
        Site.api("api/project/notice/save", JSONObject().put("projectId", 1).put("title", "Gate closed at noon").put("content", "-").put("noticeLevel", "01"))
        // Calls the pull-to-refresh handler directly, as a pull gesture would, to reload the list.
        board.findViewById<PtrFrameLayout>(R.id.ptr_layout).let { it.ptrHandler.onRefreshBegin(it) }
        row(board, "Gate closed at noon")
        row(board, "Safety week starts Monday").performClick()
        ShadowLooper.idleMainLooper()
        see(board, "All teams attend the morning briefing at the gate.")
        // The label and the publisher name are joined with no space, so the whole string must
        // match exactly.
        assertTrue(Site.texts(board).contains("Published by:Li Ming"))
        // The view is reported in the background, so the server count is polled until it is one
        // higher than before.
        Site.until { views(1) == before + 1 }
    }

    @Test
    fun aPublishedNoticeIsSavedAndListed() {
        val form = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_REPORT") }
        Site.fillNotice(form, "Crane test on Friday")
        // fillNotice picked level index 2, which the dictionary maps to code 03, and one contact
        // from the picker.
        assertEquals("Zhao Lei", form.findViewById<TextView>(R.id.text_receiver).text.toString())
        click(form, R.id.btn_publish)
        // Waiting for the form to finish orders the server read after the save.
        Site.until { form.isFinishing }
        val saved = Site.notices().first { it.getString("title") == "Crane test on Friday" }
        assertEquals("03", saved.getString("noticeLevel"))
        // The chosen contact is stored as the first entry of noticePubRangeEntityList, with id 2.
        assertEquals(2, saved.getJSONArray("noticePubRangeEntityList").getJSONObject(0).getInt("id"))
        val board = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_VIEW") }
        // The board row shows the level name, not its stored code.
        assertTrue(AppRunner.texts(row(board, "Crane test on Friday")).contains("Urgent"))
    }

    @Test
    fun aMessageOpensTheNoticeByItsIdOrElseTheBoard() {
        // An existing id opens the notice detail. The unknown id 99999 falls back to the notice
        // board.
        val detail = Site.start(ActivityHelper.getMessageNoticeIntent(Site.app, 1, "m-notice"))
        see(detail, "All teams attend the morning briefing at the gate.")
        val board = Site.start(ActivityHelper.getMessageNoticeIntent(Site.app, 99999, "m-gone"))
        row(board, "Safety week starts Monday")
    }

    @Test
    fun departmentsMayAddAllLabourersToTheReceivers() {
        val form = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_REPORT") }
        // Each pair gives the roots to tick on the By department tab and the receiver text the
        // form must show afterwards. Several receivers are joined by a comma with no space.
        for ((roots, receivers) in listOf(listOf("All labourers") to "All labourers", listOf("Harbor Supervision Ltd.", "All labourers") to "Chen Jing,All labourers")) {
            click(form, R.id.layout_receiver)
            // The receiver field starts a contacts activity, which is built by hand from the
            // recorded intent.
            val contacts = Site.start(Site.next(form)!!)
            Site.tap(contacts, "By department")
            roots.forEach { row(contacts, it).findViewById<View>(R.id.img_root_select).performClick() }
            click(contacts, R.id.btn_ok)
            assertEquals(receivers, form.findViewById<TextView>(R.id.text_receiver).text.toString())
        }
    }

    @Test
    fun publishingNeedsEveryFieldAndContentStopsAt200() {
        val form = Site.follow { ActivityHelper.goNotice(it, "INTENT_ACTION_REPORT") }
        // With every field empty, publishing is refused with a toast.
        click(form, R.id.btn_publish)
        assertEquals("Fill in every required field", Site.toast())
        form.findViewById<EditText>(R.id.edit_title).setText("No receiver")
        // 250 characters are typed. The field keeps only 200, and the counter reads 200/200.
        form.findViewById<EditText>(R.id.edit_content).setText("x".repeat(250))
        // Level index 0 shows as General. The receiver is still empty.
        Site.pick(form, R.id.layout_level, 0)
        assertEquals(200, form.findViewById<EditText>(R.id.edit_content).text.length)
        assertEquals("200/200", form.findViewById<TextView>(R.id.text_content_count).text.toString())
        assertEquals("General", form.findViewById<TextView>(R.id.text_level).text.toString())
        // Counting toasts shows the second refusal produced a new toast, rather than the first one
        // still being the latest.
        val shown = Site.toasts()
        click(form, R.id.btn_publish)
        assertEquals(shown + 1, Site.toasts())
        assertEquals("Fill in every required field", Site.toast())
        // Nothing was published, so the form stays open.
        assertTrue(!form.isFinishing)
    }
}
