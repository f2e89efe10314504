/*
 * Drives the credit screens end to end: credit records are posted through Site.call, then the
 * list, refresh, paging, black-list tab and evaluation form are worked as a user would and checked
 * against what the server lists back. credit and count wrap that call, and scrollToEnd fakes the
 * scroll gesture that asks for the next page. Each test calls Site.ready before it posts or opens
 * anything.
 */
package com.calranix.contact

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.labor.Hand
import com.calranix.labor.Site
import com.calranix.labor.Site.str
import com.calranix.labor.Site.view
import com.calranix.labor.Workers
import com.calranix.ui.credit.CreditDetailFragment
import com.calranix.ui.roster.RosterActivity
import com.calranix.utils.ActivityHelper
import com.chanven.lib.cptr.PtrClassicFrameLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CreditTest {
    /**
     * Posts one credit record for project 1 and the given worker. type is the credit type code,
     * and attach is the attachment list, which stays empty unless passed.
     */
    private fun credit(worker: Int, type: String, remark: String, attach: JSONArray = JSONArray()) =
        Site.call("api/project/labor/credit/save", JSONObject().put("projectId", 1).put("lbrUserId", worker).put("creditType", type)
            .put("inDate", "2026-01-02").put("remark", remark).put("attachEntityList", attach))

    /**
     * Counts every record under path by asking for one page of 100000 rows. path must already hold
     * a query, because the page size is joined to it with "&".
     */
    private fun count(path: String) = Site.call("$path&pageSize=100000").getJSONArray("data").length()

    /** Scrolls the list to its end, as a finger does, which asks the next page. */
    private fun scrollToEnd(list: RecyclerView) {
        // The list needs a size before layout, or the layout manager binds no rows and the scroll
        // below moves nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1500)
        // A distance far past any list length lands on the last row. Idling the main looper then
        // runs the callbacks that react to reaching it.
        list.scrollBy(0, 10_000_000)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun recordsRefreshLoadMoreAndOpenADetailWithItsAttachment() {
        Site.ready()
        // These 100 records plus the one below make 101, one more than the first page of 100, so a
        // second page must exist.
        repeat(100) { credit(102, "01", "Late $it") }
        credit(102, "02", "Tidy site", JSONArray().put(JSONObject().put("fileName", "a.png").put("filePath", TestServer.url + "files/avatar.png")))
        val a = Site.open { ActivityHelper.goCredit(it) }
        val list = view<RecyclerView>(a, R.id.recycle_view)
        AppRunner.waitUntil { list.adapter!!.itemCount == 100 }
        scrollToEnd(list)
        // The total is read from the server after the first page is shown, so records left there
        // by earlier work are counted too.
        val all = count("api/project/labor/credit/list?projectId=1")
        AppRunner.waitUntil { list.adapter!!.itemCount == all }
        // Calls the pull-to-refresh handler directly, which must drop the loaded pages and show
        // only the first 100 rows again.
        view<PtrClassicFrameLayout>(a, R.id.ptr_layout).ptrHandler.onRefreshBegin(view(a, R.id.ptr_layout))
        AppRunner.waitUntil { list.adapter!!.itemCount == 100 }
        // The record with the attachment was posted last, and the test expects it in the refreshed
        // first page.
        Site.press(Site.row(list, "Tidy site"))
        assertTrue(Site.top(a) is CreditDetailFragment)
        assertEquals(str(R.string.remarks) + ": Tidy site", Site.top(a).requireView().findViewById<TextView>(R.id.text_content).text.toString())
        // The detail's attachment list holds exactly the one entry posted with the record.
        assertEquals(1, Site.top(a).requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter!!.itemCount)
    }

    @Test
    fun blackListIsByLetterAndLoadsTheNextPageAfterTheLastIdSent() {
        Site.ready()
        // the newest page's oldest worker sorts first, so the sorted list no longer ends with the last id sent
        repeat(102) { credit(Workers.make(if (it == 2) "Aaron Black" else "Bob Black $it").getInt("id"), "03", "Blacklisted") }
        val a = Site.open { ActivityHelper.goCredit(it) }
        Site.tap(a.window.decorView, str(R.string.credit_black_list))
        val list = view<RecyclerView>(a, R.id.recycle_view)
        AppRunner.waitUntil { list.adapter!!.itemCount == 100 }
        assertTrue(AppRunner.texts(Site.rows(list)[0]).contains("Aaron Black"))
        scrollToEnd(list)
        // "?x=1" only gives count a query to join its page size to.
        val all = count("api/labor/user/blacklist?x=1")
        // The wait is for any change from 100, not for the total. That way a wrong second page
        // still ends the wait, and the assert below shows both counts.
        AppRunner.waitUntil { list.adapter!!.itemCount != 100 }
        assertEquals(all, list.adapter!!.itemCount)
    }

    @Test
    fun anEvaluationNeedsEveryFieldAndIsSavedForTheWorkerPickedFromTheRoster() {
        Site.ready()
        val a = Site.open { ActivityHelper.recordCredit(it) }
        // Publishing an empty form must only show the required-fields toast.
        Site.click(a, R.id.btn_publish)
        assertTrue(Site.toasted(R.string.required_empty))
        Site.click(a, R.id.layout_date); Hand.date(2026, 3, 4)
        Site.click(a, R.id.layout_result); Hand.pick("Reward")
        Site.click(a, R.id.layout_target)
        // Tapping the target starts the roster. Its intent is read here and used to build the
        // roster directly, with "select" set so that a row tap picks a worker.
        val started = shadowOf(a).nextStartedActivity
        assertTrue(started.getBooleanExtra("select", false))
        val roster = Robolectric.buildActivity(RosterActivity::class.java, started).setup().get()
        val list = view<RecyclerView>(roster, R.id.recycle_view)
        AppRunner.waitUntil { Site.rows(list).isNotEmpty() }
        Site.row(list, "Sun Hao").performClick()
        ShadowLooper.idleMainLooper()
        // Picking a row finishes the roster and puts the chosen name on the form. The form still
        // has no content, so the next publish is refused again.
        assertTrue(roster.isFinishing)
        assertEquals("Sun Hao", view<TextView>(a, R.id.text_target).text.toString())
        Site.click(a, R.id.btn_publish)
        assertTrue(Site.toasted(R.string.required_empty))
        // 900 characters are typed but the counter shows 800/800, so the field stops at 800.
        view<EditText>(a, R.id.edit_content).setText("x".repeat(900))
        assertEquals("800/800", view<TextView>(a, R.id.text_content_count).text.toString())
        view<EditText>(a, R.id.edit_content).setText("Helped a colleague")
        Hand.photo(a)
        Site.click(a, R.id.btn_publish)
        AppRunner.waitUntil { a.isFinishing }
        // A page of one row returns the newest record, which must be the one just published:
        // worker id 103 from the picked row, type code "02", the picked date, the remark and one
        // photo.
        val saved = Site.call("api/project/labor/credit/list?projectId=1&pageSize=1").getJSONArray("data").getJSONObject(0)
        assertEquals(listOf(103, "02", "2026-03-04", "Helped a colleague", 1), listOf(saved.getInt("lbrUserId"), saved.getString("creditType"),
            saved.getString("inDate"), saved.getString("remark"), saved.getJSONArray("attachEntityList").length()))
    }
}
