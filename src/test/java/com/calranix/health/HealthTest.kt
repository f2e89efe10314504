/*
 * Drives the health-check screen against the test backend, with Site.enter run before each test.
 * Each test picks a check that is still open from the server's list, opens the screen through
 * ActivityHelper.goHealth and compares the rows and the form with what the server holds. Saving
 * and refreshing finish asynchronously, so the tests poll with Site.until instead of asserting at
 * once. One test cuts the network with TestServer.offline to check how a failed pull-to-refresh
 * behaves.
 */
package com.calranix.health

import android.widget.EditText
import android.widget.TextView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.notice.Site
import com.calranix.notice.Site.click
import com.calranix.notice.Site.row
import com.calranix.notice.Site.see
import com.calranix.utils.ActivityHelper
import com.chanven.lib.cptr.PtrFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HealthTest {
    @Before
    fun enter() = Site.enter()

    private fun checks() = Site.list("api/project/labor/healthcheck/list?projectId=1&pageSize=100")
    /**
     * An open check has status 0 and a planEndTime still after the current time. first throws
     * NoSuchElementException when the list holds no such record.
     */
    private fun open() = checks().first { it.getInt("status") == 0 && it.getLong("planEndTime") > System.currentTimeMillis() }

    /**
     * Fills all three fields before tapping save, so each validation case can leave exactly one of
     * them blank.
     */
    private fun fill(screen: android.app.Activity, high: String, low: String, temperature: String) {
        screen.findViewById<EditText>(R.id.text_blood_pressure_high_value).setText(high)
        screen.findViewById<EditText>(R.id.text_blood_pressure_low_value).setText(low)
        screen.findViewById<EditText>(R.id.text_temperature_value).setText(temperature)
        click(screen, R.id.btn_save)
    }

    @Test
    fun anOpenCheckIsRecordedAndItsResultShown() {
        val plan = open()
        val name = plan.getString("lbrUserName")
        val screen = Site.follow { ActivityHelper.goHealth(it) }
        // Before anything is recorded, the worker's row is marked "To do".
        assertTrue(AppRunner.texts(row(screen, name)).contains("To do"))
        row(screen, name).performClick()
        // Idling the main looper runs the work the click posted, so the form is shown before it is
        // checked.
        ShadowLooper.idleMainLooper()
        see(screen, "Name: $name")
        fill(screen, "120", "80", "36.5")
        // The save has reached the backend once this check's status reads 1. Only after that is
        // the row expected to show the level.
        Site.until { checks().first { it.getInt("id") == plan.getInt("id") }.getInt("status") == 1 }
        Site.until { AppRunner.texts(row(screen, name)).contains("A") }
        // the health level shows as its letter, in the letter's colour
        row(screen, name).findViewById<TextView>(R.id.text_level).let {
            // Text and colour are compared as one list, so a failure reports both values together.
            assertEquals(listOf("A", Site.app.getColor(R.color.textDark)), listOf(it.text.toString(), it.currentTextColor))
        }
        row(screen, name).performClick()
        ShadowLooper.idleMainLooper()
        // Reopening the recorded row shows the three saved values and the level.
        assertTrue(Site.texts(screen).containsAll(listOf("120", "80", "36.5", "A")))
    }

    @Test
    fun theFormChecksEachValueAndHighAboveLow() {
        val plan = open()
        val screen = Site.follow { ActivityHelper.goHealth(it) }
        row(screen, plan.getString("lbrUserName")).performClick()
        ShadowLooper.idleMainLooper()
        fill(screen, "", "80", "36.5")
        assertEquals("Enter the high (systolic) pressure", Site.toast())
        fill(screen, "120", "", "36.5")
        assertEquals("Enter the low (diastolic) pressure", Site.toast())
        fill(screen, "120", "80", "")
        assertEquals("Enter the temperature", Site.toast())
        // A high pressure equal to the low one (80 and 80) is refused with the general blood
        // pressure message.
        fill(screen, "80", "80", "36.5")
        assertEquals("Enter the blood pressure", Site.toast())
        // None of the refused submissions reached the server, because the check's status is still
        // 0.
        assertEquals(0, checks().first { it.getInt("id") == plan.getInt("id") }.getInt("status"))
    }

    @Test
    fun aFailedRefreshStopsTheSpinnerAndKeepsTheList() {
        val name = open().getString("lbrUserName")
        val screen = Site.follow { ActivityHelper.goHealth(it) }
        // Confirms the row exists before the network is cut.
        row(screen, name)
        val ptr = screen.findViewById<PtrFrameLayout>(R.id.ptr_layout)
        TestServer.offline {
            // Setting isRefreshing and calling the handler directly starts a refresh without any
            // touch events.
            ptr.isRefreshing = true
            ptr.ptrHandler.onRefreshBegin(ptr)
            // The spinner has to stop even though the request fails. The row must still be present
            // afterwards.
            Site.until { !ptr.isRefreshing }
        }
        row(screen, name)
    }
}
