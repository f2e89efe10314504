/*
 * Shared Robolectric steps for screen tests: signing in and syncing, starting the activity an app
 * call asked for, waiting on views, and calling the test server directly. Most helpers idle the
 * main looper after acting, so posted work and started activities are visible before the next
 * step. The waiting helpers poll through AppRunner.waitUntil with a 30-second limit. No real
 * launcher is used: follow builds a blank host, lets the app start an activity from it, reads the
 * recorded intent with next and builds the target with start.
 */
package com.calranix.notice

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.WorkRunner
import com.calranix.base.SZApplication
import com.calranix.service.SZJobIntentService
import com.calranix.storage.Preference
import com.calranix.utils.DictManager
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Test steps shared by the notice, warning, health, message and attachment tests. */
object Site {
    /**
     * The application instance Robolectric created for the current test.
     */
    val app: SZApplication get() = SZApplication.instance

    /** Waits longer than AppRunner's default: the machine is shared. */
    fun until(condition: () -> Boolean) = AppRunner.waitUntil(30000, condition)

    /** Signs in as the manager on project 1 and runs the login sync until the dictionary is stored. */
    fun enter() {
        // Signing in stores the token that api later sends in its Authorization header.
        TestServer.signIn("13800000001")
        Preference.projectName = "Riverside Residential Phase 1"
        Preference.projectID = 1
        // onLogin starts the sync. The wait ends only once the notice-level dictionary maps Urgent
        // to 03, which the level pickers need.
        app.onLogin()
        until { DictManager.getInstance().getDictValue("PROJECT_NOTICE_LEVEL", "Urgent") == "03" }
        // Lets the remaining background work finish so it cannot change data while the test runs.
        WorkRunner.settle()
    }

    /** Runs what the app does to open a screen and starts the activity it asked for. */
    fun follow(open: (Context) -> Unit): Activity {
        // A bare Activity acts as the caller for the app's navigation helper.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(from)
        // !! fails the test when the helper started nothing.
        return start(next(from)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            .also { ShadowLooper.idleMainLooper() }

    /** The activity the given one started last. */
    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Collects the texts of every view in the window.
     */
    fun texts(activity: Activity) = AppRunner.texts(activity.window.decorView)

    /** Waits until the screen shows the text. */
    fun see(activity: Activity, text: String) = until { texts(activity).any { text in it } }

    /** Lays out the list and waits for a row showing the text. */
    fun row(activity: Activity, text: String, id: Int = R.id.recycle_view): View {
        // Under Robolectric the list has no size, so on every poll it is measured and laid out at
        // 1080 by 20000 pixels, which binds the rows that fit that height. Only the bound children
        // are searched.
        var found: View? = null
        // A timed-out wait surfaces as IllegalStateException and is rethrown as an AssertionError
        // that lists every text on the screen.
        try { until {
            val list = activity.findViewById<RecyclerView>(id) ?: return@until false
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> AppRunner.texts(r).any { text in it } }
            found != null
        } } catch (e: IllegalStateException) { throw AssertionError("no row \"$text\" in ${texts(activity)}") }
        // Set on the poll that succeeded, so it is not null here.
        return found!!
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs what the click posted, such as dialogs and started activities, before the caller
        // continues.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Null until some toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun toasts(): Int = ShadowToast.shownToastCount()

    /** Clicks the clickable view that shows just this text. */
    fun tap(activity: Activity, text: String) {
        // Children are searched first, so the deepest clickable view whose only text equals the
        // given text wins. A view showing more than one text never matches.
        fun find(v: View): View? = (if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null)
            ?: v.takeIf { it.hasOnClickListeners() && AppRunner.texts(it) == listOf(text) }
        // !! throws when no such view exists.
        find(activity.window.decorView)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Opens a picker (again while its choices are still loading) and confirms the item at the index. */
    fun pick(activity: Activity, id: Int, index: Int) {
        // Only a dialog other than the one already latest counts. Clicking again on each poll
        // covers a picker whose choices were still loading at the first click.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        until { click(activity, id); ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before } }
        // Selects the item, then confirms with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(index); it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        ShadowLooper.idleMainLooper()
    }

    /** Fills a notice form as a user does: title, content, the "Urgent" level and Zhao Lei from the contact picker. */
    fun fillNotice(form: Activity, title: String) {
        form.findViewById<EditText>(R.id.edit_title).setText(title)
        form.findViewById<EditText>(R.id.edit_content).setText("Keep clear of zone B.")
        // Level index 2 is the entry stored as code 03.
        pick(form, R.id.layout_level, 2)
        click(form, R.id.layout_receiver)
        val contacts = start(next(form)!!)
        // Pressing OK in the contacts screen is what sets the form's receiver text, as NoticeTest
        // checks.
        row(contacts, "Zhao Lei").findViewById<View>(R.id.img_select).performClick()
        click(contacts, R.id.btn_ok)
    }

    /**
     * A page size of 100 keeps every notice of project 1 that the tests create on one page.
     */
    fun notices() = list("api/project/notice/list?projectId=1&pageSize=100")

    /** Reads the server's answer for a GET as the signed-in user. */
    fun api(path: String, body: JSONObject? = null): JSONObject {
        // Sends the stored token. With a body it switches to POST and writes the JSON, otherwise
        // it sends a GET. A reply that is not a JSON object makes the constructor throw.
        val conn = URL(TestServer.url + path).openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", Preference.localToken)
        body?.let { b -> conn.requestMethod = "POST"; conn.doOutput = true; conn.outputStream.use { it.write(b.toString().toByteArray()) } }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /**
     * Turns the data array of the reply into a list, and throws if data is missing or is not an
     * array.
     */
    fun list(path: String): List<JSONObject> = api(path).getJSONArray("data").let { a: JSONArray -> (0 until a.length()).map { a.getJSONObject(it) } }
}

