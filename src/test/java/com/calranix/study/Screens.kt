/*
 * Activities opened through start are kept in opened, so close can take them all through pause,
 * stop and destroy after each test, and follow opens whatever a screen started. Sign-in, LiveData
 * reads and text lookups poll with AppRunner.waitUntil, while settle advances the main looper by
 * 50 ms on each poll so posted UI updates get time to run. Text lookup and tapping work on the
 * view tree by visible text, and call sends requests straight to the test server with the stored
 * token.
 */
package com.calranix.study

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.TestServer
import com.calranix.WorkRunner
import com.calranix.base.SZApplication
import com.calranix.data.BangzuDatabase
import com.calranix.data.PointRank
import com.calranix.service.SZJobIntentService
import com.calranix.storage.Preference
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Driving the app's screens in the tests of the study and me areas. */
internal object Screens {
    /** Signs in as the login screen does, on project 1, and runs the app's login sync. */
    fun signedIn(mobile: String) {
        Preference.firstIn()
        TestServer.signIn(mobile)
        // Project 1 is stored before onLogin; the start-up tests show the sync keeps a stored
        // project that is still listed.
        Preference.projectID = 1
        Preference.projectName = "Riverside Residential Phase 1"
        SZApplication.instance.onLogin()
        AppRunner.waitUntil { SZApplication.instance.user != null }
        WorkRunner.settle()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Ends the activities a test opened, so their fragments stop listening to the app's event bus. */
    fun close() {
        // A failure while closing one activity is swallowed, so the rest still close and the list
        // is cleared.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** Starts the activity the given one asked for, with its intent. */
    @Suppress("UNCHECKED_CAST")
    fun follow(from: Activity): Activity {
        // Consumes the recorded intent, so each started activity can be followed once.
        val next = shadowOf(from).nextStartedActivity ?: error("nothing started from $from")
        return start(Class.forName(next.component!!.className) as Class<Activity>, next)
    }

    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Depth-first search for a TextView whose whole text equals text; a view that is not visible
     * hides its whole subtree, and the first match in child order wins.
     */
    fun find(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    fun waitText(root: View, text: String): View {
        // settle runs inside the condition, so each poll moves the looper on before looking again.
        AppRunner.waitUntil { settle(); find(root, text) != null }
        return find(root, text)!!
    }

    /** Taps the text, or the nearest clickable view holding it. */
    fun click(root: View, text: String) {
        var v = waitText(root, text)
        // Climbs to the nearest clickable ancestor, such as a row holding a label; if none is
        // clickable, the topmost view reached is clicked.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        settle()
    }

    /** The list row showing the text. */
    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { find(it, text) != null }

    /** The user's row of the ranking kept in Room after the rank sync. */
    fun rank(userId: Int): PointRank? = value(BangzuDatabase.getInstance().BangzuDao().getRankList())?.firstOrNull { it.userId == userId }

    /**
     * got tells a delivered null apart from nothing delivered yet; the first value seen after
     * polling is returned.
     */
    fun <T> value(data: LiveData<T>): T? {
        var v: T? = null
        var got = false
        data.observeForever { v = it; got = true }
        AppRunner.waitUntil { settle(); got }
        return v
    }

    /**
     * Robolectric records the resource id a drawable was created from, so backgrounds can be
     * compared with expected drawables.
     */
    fun drawableId(view: View): Int = shadowOf(view.background).createdFromResId

    /** Calls the stand-in server with the signed-in token, as the app would. */
    fun call(method: String, path: String, body: JSONObject? = null): JSONObject {
        // The stored token goes in the Authorization header; reading inputStream sends the
        // request, and the reply body is parsed as one JSON object.
        val conn = URL(TestServer.url + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("Authorization", Preference.localToken)
        if (body != null) {
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }
}

