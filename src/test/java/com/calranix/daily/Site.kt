/*
 * Helpers shared by the daily-report tests: signing in, building the activity a screen started,
 * advancing the main looper, reading rows and list dialogs, and calling TestServer directly. call
 * sends the token that signIn leaves in Preference, so signIn must run before any call.
 */
package com.calranix.daily

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.TestServer
import com.calranix.WorkRunner
import com.calranix.base.SZApplication
import com.calranix.storage.Preference
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Shared steps of the daily-report and progress jobs: signing in, following screens, pickers, the server's view. */
object Site {
    /** Signs in (the manager, user 1, unless told) and lets the app's login sync choose the project and load the user. */
    fun signIn(mobile: String = "13800000001") {
        TestServer.signIn(mobile)
        SZApplication.instance.onLogin()
        // Login work runs in the background. The wait ends only when a project is chosen and the
        // loaded user matches the signed-in one.
        AppRunner.waitUntil { Preference.projectID != 0 && SZApplication.instance.user?.userId == Preference.userID }
        WorkRunner.settle()
    }

    /** A plain screen to start the app's screens from, as the home screen does. */
    fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Builds the activity that [from] started last. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity): T {
        // nextStartedActivity takes the intent off Robolectric's queue, so each started screen can
        // be followed only once. The intent must name a component, or !! throws.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** Runs the main looper a little, so layouts and frame callbacks happen. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Row [pos] of the list, laid out tall enough to hold the rows before it. */
    fun row(list: RecyclerView, pos: Int): View {
        // The list is made 30000 pixels tall so that every row up to pos is laid out. A row
        // outside the laid-out area has no holder, and !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 30000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Chooses [label] in the list dialog shown last and confirms it. */
    fun pick(label: String) {
        val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Item labels are read through the adapter items' toString, so label must match that text
        // exactly.
        val items = (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }
        val i = items.indexOf(label)
        // Fails with the list of offered labels when label is missing.
        check(i >= 0) { "$label not in $items" }
        d.listView.performItemClick(null, i, i.toLong())
        // The positive button is pressed only if the dialog has one, since a plain item list
        // closes on the tap.
        d.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        frame()
    }

    /** Calls the stand-in as the signed-in user and returns the reply's data. */
    fun call(path: String, body: JSONObject? = null): Any {
        val conn = URL(TestServer.url + path).openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", Preference.localToken)
        // With a body the request is a POST, and without one it is a GET.
        if (body != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val reply = JSONObject(conn.inputStream.bufferedReader().readText())
        // A reply whose resultCode is not 1 fails the test and shows the whole reply.
        check(reply.getInt("resultCode") == 1) { reply.toString() }
        // Returns JSONObject.NULL when the reply has no data. Callers cast the result to the array
        // or object they expect.
        return reply.opt("data") ?: JSONObject.NULL
    }
}
