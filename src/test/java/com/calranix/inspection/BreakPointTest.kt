/*
 * Drives the break-point check flow under Robolectric. Checks are created or moved on over HTTP
 * through Site.call, the app's list and detail screens are driven through Site's helpers, and
 * results are read back from the server with Site.find by remark. Each test signs in with
 * Site.login before it opens any screen, because the screens read the signed-in user and project
 * that login sets, while the HTTP helpers only need a mobile. The asserted status values follow a
 * path: 1 after applying, 0 when sent back, 1 again after rectifying, and 2 when passed.
 */
package com.calranix.inspection

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.inspection.Site.LI
import com.calranix.inspection.Site.click
import com.calranix.inspection.Site.pick
import com.calranix.inspection.Site.tap
import com.calranix.inspection.Site.texts
import com.calranix.inspection.Site.wait
import com.calranix.ui.breakpoint.BreakPointListFragment
import com.calranix.utils.ActivityHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BreakPointTest {
    /**
     * Mobile of the account that answers checks here; it is used only with Site.call and
     * Site.login, never as a user id.
     */
    private val chen = "13800000003"
    /**
     * Path segment shared by the create, check and list endpoints, so Site.find(kind, …) reads the
     * same collection that these requests write.
     */
    private val kind = "breakpoint/check"

    /** A check Li Ming asked Chen Jing for; returns its id. */
    private fun applied(remark: String): Int {
        // Posted directly as LI, with no UI involved; the remark is the key every later lookup
        // uses, so each test passes its own distinct remark.
        Site.call(LI, "api/project/$kind/app", JSONObject("""{"projectId":1,"checkType":"01","checkPosition":"B2 slab","checkUserId":3}""").put("remark", remark))
        // Finds the new row by remark on the first list page; the !! fails the test at once if the
        // row is not found.
        return Site.find(kind, remark)!!.getInt("id")
    }

    private fun openList(): android.app.Activity {
        val main = Site.home()
        val entries = main.findViewById<RecyclerView>(R.id.quickEntryRecyclerView)
        // The stop entry is the last quick entry, so the list scrolls to the end to get it laid
        // out before the text search below can see it.
        entries.scrollToPosition(entries.adapter!!.itemCount - 1)
        wait { main.getString(R.string.quick_entry_stop) in Site.texts(main) }
        return Site.entry(main, R.string.quick_entry_stop)
    }

    /**
     * Reads remarks from the single BreakPointListFragment's adapter instead of from views, so
     * rows not yet laid out still count; single() throws if there is no such fragment or more than
     * one.
     */
    private fun rows(a: android.app.Activity) = (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<BreakPointListFragment>().single().adapter.breakPointList.map { it.remark }

    @Test
    fun browseByTab() {
        val done = applied("passed B1")
        // The first check is passed as the chen account before the screen opens, so the default
        // tab must leave it out while the all tab shows it.
        Site.call(chen, "api/project/$kind/check", JSONObject("""{"status":2,"checkDate":"2026-12-01","checkResult":"ok"}""").put("id", done))
        applied("waiting B1")
        Site.login(LI)
        val a = openList()
        wait { "waiting B1" in rows(a) }
        assertFalse("passed B1" in rows(a))
        // Switching to the all tab reloads the list, which must now include the passed check.
        click(a, a.getString(R.string.status_all))
        wait { "passed B1" in rows(a) }
    }

    @Test
    fun applyFromTheList() {
        Site.login(LI)
        val a = openList()
        tap(a, R.id.btn_report)
        tap(a, R.id.layout_acceptance_category); pick("Rebar")
        a.findViewById<EditText>(R.id.text_acceptance_site).setText("Block 3, floor 2")
        // Opens the contact screen, picks the named staff member and confirms, which fills the
        // checker field.
        tap(a, R.id.layout_acceptance_account); Site.contacts(a, "Chen Jing")
        a.findViewById<EditText>(R.id.edit_remarks_record).setText("slab rebar B2")
        tap(a, R.id.btn_publish)
        wait { "slab rebar B2" in texts(a) }
        val saved = Site.find(kind, "slab rebar B2")!!
        // The picked category is stored as code "02", the same label-to-code mapping that
        // Site.login waits for the dictionary to hold.
        assertEquals("02", saved.getString("checkType"))
        assertEquals(3, saved.getInt("checkUserId"))
        assertEquals(1, saved.getInt("status"))
    }

    @Test
    fun applyNeedsSiteAndRemark() {
        Site.login(LI)
        // Opened from the action dialog instead of the list; category and remark are filled but
        // the site is left empty.
        val a = Site.quickAction(Site.home(), R.string.quick_action_stop)
        tap(a, R.id.layout_acceptance_category); pick("Formwork")
        a.findViewById<EditText>(R.id.edit_remarks_record).setText("no site B3")
        tap(a, R.id.btn_publish)
        // Publishing without a site must show the required-field toast and create nothing on the
        // server.
        assertEquals(a.getString(R.string.required_empty), Site.toast())
        assertEquals(null, Site.find(kind, "no site B3"))
    }

    @Test
    fun checkerSendsBackWithDeadline() {
        val id = applied("loose ties B4")
        Site.login(chen)
        // Opens the detail screen as a message would, from the check id and a message id string.
        val a = Site.open(ActivityHelper.getMessageBreakPointIntent(Site.app, id, "m5"))
        wait { "loose ties B4" in texts(a) }
        assertTrue(a.findViewById<View>(R.id.btn_acceptance_failure).isShown)
        a.findViewById<EditText>(R.id.edit_content).setText("tie every crossing")
        tap(a, R.id.btn_acceptance_failure)
        // The first tap has a reply but no rectification deadline, so it is refused with the
        // required-field toast.
        assertEquals(a.getString(R.string.required_empty), Site.toast())
        // The date dialog's updateDate takes a zero-based month, so month argument 0 is saved as
        // month 01 in the deadline asserted below.
        tap(a, R.id.layout_rectification_date)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 31) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted dialog callbacks so the chosen date reaches the screen before the second
        // tap.
        Site.idle()
        tap(a, R.id.btn_acceptance_failure)
        // The screen finishes itself after a send goes through, so the server is read only after
        // that.
        wait { a.isFinishing }
        val saved = Site.find(kind, "loose ties B4")!!
        assertEquals(0, saved.getInt("status"))
        assertEquals("2030-01-31", saved.getString("rectificateLastDate"))
    }

    @Test
    fun applicantRectifiesThenCheckerPasses() {
        val id = applied("bent bars B5")
        // Sends the check back over HTTP with status 0, a result text and a deadline, which is the
        // state in which the applicant may rectify.
        Site.call(chen, "api/project/$kind/check", JSONObject("""{"status":0,"checkDate":"2026-12-01","checkResult":"straighten","rectificateLastDate":"2030-01-01"}""").put("id", id))
        Site.login(LI)
        val a = Site.open(ActivityHelper.getMessageBreakPointIntent(Site.app, id, "m6"))
        wait { "straighten" in texts(a) }
        // Signed in as the applicant, LI must not see the checker's pass/fail bar.
        assertFalse(a.findViewById<View>(R.id.layout_bottom_acceptance).isShown)
        a.findViewById<EditText>(R.id.edit_content).setText("bars replaced")
        tap(a, R.id.btn_rectification)
        wait { a.isFinishing }
        // Rectifying puts the check back to status 1, the same status as a fresh application.
        assertEquals(1, Site.find(kind, "bent bars B5")!!.getInt("status"))
        Site.login(chen)
        // The detail screen is opened again after switching accounts, because the actions it shows
        // depend on who is signed in.
        val b = Site.open(ActivityHelper.getMessageBreakPointIntent(Site.app, id, "m7"))
        wait { "bars replaced" in texts(b) }
        b.findViewById<EditText>(R.id.edit_content).setText("accepted")
        tap(b, R.id.btn_acceptance_pass)
        wait { b.isFinishing }
        assertEquals(2, Site.find(kind, "bent bars B5")!!.getInt("status"))
    }
}
