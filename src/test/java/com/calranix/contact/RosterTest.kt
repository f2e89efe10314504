/*
 * Checks the roster: the worker list and its letter order, a worker's detail and its edit menu, a
 * refresh after a change on the server, and the tab grouped by unit. roster() calls Site.ready and
 * opens the roster screen that every test starts from. Workers are found in the rows by name, and
 * their fields are compared with what the server holds.
 */
package com.calranix.contact

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.WorkRunner
import com.calranix.data.LaborInfo
import com.calranix.labor.Site
import com.calranix.labor.Site.str
import com.calranix.labor.Site.view
import com.calranix.ui.labor.LaborActivity
import com.calranix.ui.roster.LaborDetailFragment
import com.calranix.utils.ActivityHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RosterTest {
    private fun roster(): androidx.fragment.app.FragmentActivity {
        Site.ready()
        return Site.open { ActivityHelper.goRoster(it) }
    }

    @Test
    fun rosterListsWorkersByNameAndOpensADetailWhoseMenuEditsHim() {
        val a = roster()
        val list = view<RecyclerView>(a, R.id.recycle_view)
        AppRunner.waitUntil { Site.rows(list).size >= 3 }
        val names = Site.rows(list).map { it.findViewById<TextView>(R.id.text_name).text.toString() }
        assertTrue(names.containsAll(listOf("Wang Qiang", "Liu Yang", "Sun Hao")))
        // Only first letters are compared, so rows must be grouped by initial, while names sharing
        // an initial may come in any order.
        assertEquals(names.map { it[0] }.sorted(), names.map { it[0] })
        Site.press(Site.row(list, "Wang Qiang"))
        assertTrue(Site.top(a) is LaborDetailFragment)
        val detail = Site.top(a).requireView()
        // The credit level loads after the detail is shown, so the test waits for it before
        // reading the other fields.
        AppRunner.waitUntil { detail.findViewById<TextView>(R.id.text_credit_level).text.endsWith("AA") }
        assertEquals(listOf(str(R.string.work_type) + "Carpenter", str(R.string.company) + "Steady Labour Services"),
            listOf(detail.findViewById<TextView>(R.id.text_work_type).text.toString(), detail.findViewById<TextView>(R.id.text_company).text.toString()))
        // single() also proves the worker has exactly one certificate row.
        assertTrue(AppRunner.texts(Site.rows(view(a, R.id.recycle_view_certificate)).single()).any { "Carpentry certificate" in it })
        shadowOf(a).clickMenuItem(R.id.action_edit)
        // The edit menu must start the worker form in edit mode, carrying the pressed worker (id
        // 101) as a parcel.
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(LaborActivity::class.java.name, edit.component!!.className)
        assertEquals(listOf("INTENT_ACTION_EDIT", 101), listOf(edit.getStringExtra("key_action"), edit.getParcelableExtra<LaborInfo>("laborInfo")!!.id))
    }

    @Test
    fun rosterShowsAWorkersNewMobileAfterTheListWasShown() {
        val a = roster()
        val list = view<RecyclerView>(a, R.id.recycle_view)
        AppRunner.waitUntil { Site.rows(list).size >= 3 }
        // The mobile is changed on the server behind the app's back. updateRoster must then bring
        // the new number into the row already on screen.
        Site.call("api/labor/user/update", JSONObject().put("id", 102).put("mobile", "13900000099"))
        Site.app.updateRoster()
        WorkRunner.runUntil { "13900000099" in AppRunner.texts(Site.row(list, "Liu Yang")) }
    }

    @Test
    fun unitTabShowsEachUnitsWorkersUnderIt() {
        val a = roster()
        Site.tap(a.window.decorView, str(R.string.contact_by_department))
        val tree = view<RecyclerView>(a, R.id.recycle_view)
        // Tapping the unit row unfolds it, so its workers become the rows right after it.
        Site.row(tree, "Steady Labour Services").performClick()
        val rows = Site.rows(tree).map { AppRunner.texts(it) }
        val unit = rows.indexOfFirst { "Steady Labour Services" in it }
        // The two rows after the unit are joined before searching, so either worker may come
        // first.
        assertEquals(listOf(true, true), listOf("Wang Qiang" in rows[unit + 1] + rows[unit + 2], "Sun Hao" in rows[unit + 1] + rows[unit + 2]))
    }
}
