/*
 * Tests of warnings: relieving a pending one from the list screen, opening one from a message, and
 * relieving one that was already handled elsewhere. Site.enter runs before each test, and the
 * helpers read warning records and their status straight from the server, so each test picks ids
 * that match the server's current data. Screens are driven with Site's tap, click, row and see
 * helpers, and results are checked both on screen and through the server's status.
 */
package com.calranix.warning

import android.view.View
import android.widget.EditText
import com.calranix.R
import com.calranix.notice.Site
import com.calranix.notice.Site.click
import com.calranix.notice.Site.row
import com.calranix.notice.Site.see
import com.calranix.utils.ActivityHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WarningTest {
    @Before
    fun enter() = Site.enter()

    /**
     * pageSize 100 fetches project 1's warnings in one call; status 0 is pending, and relieving
     * sets it to 1.
     */
    private fun warnings() = Site.list("api/project/alarmRecord/list?projectId=1&pageSize=100")
    private fun pending() = warnings().first { it.getInt("status") == 0 }.getInt("id")
    private fun status(id: Int) = Site.api("api/project/alarmRecord/get?id=$id").getJSONObject("data").getInt("status")

    @Test
    fun aPendingWarningIsRelievedWithARemarkAndBothTabsUpdate() {
        val id = pending()
        val handled = warnings().first { it.getInt("status") == 1 }.getInt("id")
        // The list opens on pending warnings: the chosen one is listed and a handled one is not.
        val screen = Site.follow { ActivityHelper.goWarning(it, "INTENT_ACTION_VIEW") }
        row(screen, "No. $id")
        assertFalse(Site.texts(screen).contains("No. $handled"))
        row(screen, "No. $id").performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(Site.texts(screen).contains("Warnings"))
        screen.findViewById<EditText>(R.id.edit_content).setText("Stopped and checked")
        click(screen, R.id.btn_warning_relieve)
        // Relieving with a remark shows the saved remark in place of the input and sets the server
        // status to 1.
        Site.until { screen.findViewById<View>(R.id.text_content).visibility == View.VISIBLE }
        assertTrue(Site.texts(screen).contains("Stopped and checked"))
        assertEquals(1, status(id))
        // Back returns to the list: the relieved warning leaves the pending tab and appears again
        // under All.
        screen.onBackPressed()
        ShadowLooper.idleMainLooper()
        row(screen, "No. ${pending()}")
        assertFalse(Site.texts(screen).contains("No. $id"))
        Site.tap(screen, "All")
        row(screen, "No. $id")
    }

    @Test
    fun aWarningMessageOpensItsDetailByIdUnderTheWarningsTitle() {
        // A message intent opens the detail of warning 3 by id, titled Warnings, with no bottom
        // action bar.
        val detail = Site.start(ActivityHelper.getMessageWarningIntent(Site.app, 3, "m-warning"))
        see(detail, "No. 3")
        assertTrue(Site.texts(detail).containsAll(listOf("Warnings", "Sent home to rest")))
        assertFalse(Site.texts(detail).contains("Safety inspection"))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layout_bottom).visibility)
    }

    @Test
    fun relievingAWarningSomeoneElseRelievedShowsTheServersMessage() {
        val id = pending()
        val detail = Site.start(ActivityHelper.getMessageWarningIntent(Site.app, id, "m-warning-$id"))
        see(detail, "No. $id")
        // The server marks the warning handled while the screen is open, so relieving shows the
        // server's message and the remark input stays visible.
        Site.api("api/project/alarmRecord/update", JSONObject().put("id", id).put("remark", "by phone"))
        click(detail, R.id.btn_warning_relieve)
        Site.until { Site.toast() == "This warning is already handled" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.edit_content).visibility)
    }
}
