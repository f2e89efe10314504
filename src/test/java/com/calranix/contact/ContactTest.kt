/*
 * Robolectric tests of the contact screen: the picker in single and multiple choice, by staff and
 * by department, and the main screen's contacts tab. Each test waits for the project users to sync
 * into UserManager and opens the screen through Site. It then checks the events posted on
 * EventBus, the toasts shown and the activities started.
 */
package com.calranix.contact

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.event.StaffDepListSelectEvent
import com.calranix.event.StaffDepSelectEvent
import com.calranix.event.StaffListSelectEvent
import com.calranix.event.StaffSelectEvent
import com.calranix.labor.Site
import com.calranix.labor.Site.str
import com.calranix.labor.Site.view
import com.calranix.ui.roster.RosterActivity
import com.calranix.utils.ActivityHelper
import com.calranix.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import com.calranix.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactTest {
    private fun synced() {
        Site.ready("action_project_user")
        // Sync counts as done when user 2 has a name and more than one department entry is known.
        AppRunner.waitUntil { UserManager.getInstance().getUserName(2) == "Zhao Lei" && UserManager.getInstance().staffDepList.size > 1 }
    }

    private fun contacts(select: Boolean, multi: Boolean = false) = synced().let { Site.open { ActivityHelper.goContact(it, select, multi) } }

    /**
     * Collects, in order, every event of the type posted from now on into the returned list.
     */
    private fun <T> caught(type: Class<T>) = mutableListOf<T>().also { got -> EventBus.observe(type).subscribe { got.add(it) } }

    /**
     * Waits until the staff list has bound its 3 rows, which load after the screen opens.
     */
    private fun staff(a: android.app.Activity): RecyclerView = view<RecyclerView>(a, R.id.recycle_view).also { list ->
        AppRunner.waitUntil { Site.rows(list).size == 3 }
    }

    @Test
    fun pickerPostsTheChosenStaffAndCloses() {
        val got = caught(StaffSelectEvent::class.java)
        val a = contacts(true)
        val list = staff(a)
        // Rows are expected in alphabetical order.
        assertEquals(listOf("Chen Jing", "Li Ming", "Zhao Lei"), Site.rows(list).map { it.findViewById<TextView>(R.id.text_name).text.toString() })
        Site.row(list, "Zhao Lei").findViewById<View>(R.id.img_select).performClick()
        Site.click(a, R.id.btn_ok)
        // single() also fails if the event was posted more than once.
        assertEquals(2, got.single().staff.userId)
        assertTrue(a.isFinishing)
    }

    @Test
    fun emptyChoiceIsRefusedAndSeveralStaffOrADepartmentTreeArePosted() {
        val many = caught(StaffListSelectEvent::class.java)
        val deps = caught(StaffDepListSelectEvent::class.java)
        val a = contacts(true, true)
        val list = staff(a)
        Site.click(a, R.id.btn_ok)
        assertTrue(Site.toasted(R.string.not_select_yet))
        Site.row(list, "Li Ming").findViewById<View>(R.id.img_select).performClick()
        Site.row(list, "Chen Jing").findViewById<View>(R.id.img_select).performClick()
        Site.click(a, R.id.btn_ok)
        // User ids come in the order the rows were ticked: Li Ming, then Chen Jing.
        assertEquals(listOf(3, 1), many.single().staffList.map { it.userId })
        // A second picker is opened for the department tree, after the first has posted its list.
        val b = contacts(true, true)
        Site.tap(b.window.decorView, str(R.string.contact_by_department))
        val tree = view<RecyclerView>(b, R.id.recycle_view)
        Site.click(b, R.id.btn_ok)
        assertTrue(Site.toasted(R.string.not_select_yet))
        Site.row(tree, "Riverside Construction Co.").findViewById<View>(R.id.img_root_select).performClick()
        Site.click(b, R.id.btn_ok)
        // Ticking the company root posts its staff; only names are compared, as a set.
        assertEquals(setOf("Li Ming", "Zhao Lei"), deps.single().staffDepList.map { it.name }.toSet())
    }

    @Test
    fun departmentTreeOpensToOneStaffForSingleChoice() {
        val got = caught(StaffDepSelectEvent::class.java)
        val a = contacts(true)
        Site.tap(a.window.decorView, str(R.string.contact_by_department))
        val tree = view<RecyclerView>(a, R.id.recycle_view)
        // Clicking a row, not its tick box, opens it one level: company, then department, then its
        // staff.
        Site.row(tree, "Riverside Construction Co.").performClick()
        Site.row(tree, "Safety Department").performClick()
        Site.row(tree, "Zhao Lei").findViewById<View>(R.id.img_staff_select).performClick()
        Site.click(a, R.id.btn_ok)
        assertEquals("2", got.single().staffDep.id)
        assertTrue(a.isFinishing)
    }

    @Test
    fun theContactsTabCallsAColleagueAndAllLabourOpensTheRoster() {
        synced()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_contact
        ShadowLooper.idleMainLooper()
        // Activities started so far are cleared, so the next one read is the dial intent.
        shadowOf(a).clearNextStartedActivities()
        Site.row(staff(a), "Zhao Lei").findViewById<View>(R.id.img_call).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:13800000002"), listOf(dial.action, dial.data.toString()))
        Site.tap(a.window.decorView, str(R.string.contact_by_department))
        Site.row(view(a, R.id.recycle_view), str(R.string.all_labor)).performClick()
        // all_labor is a row of the department tree, and clicking it opens the roster screen.
        assertEquals(RosterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
