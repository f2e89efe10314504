/*
 * Test harness shared by the inspection tests. It signs accounts in, sends JSON to TestServer with
 * a token cached for each mobile, reads rows back by remark, and drives Robolectric activities by
 * text, id, picker dialog and contact screen. The screen helpers chain: home launches the main
 * screen, entry and quickAction click and then follow builds the activity the click started. tap,
 * click and pick each idle the main looper so posted work runs before the next step. login must
 * come before home, so the app already has a user, a project and synced lookups.
 */
package com.calranix.inspection

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.WorkRunner
import com.calranix.base.SZApplication
import com.calranix.storage.Preference
import com.calranix.utils.DictManager
import com.calranix.utils.UserManager
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Signs in on project 1, lets the app sync, makes input on the stand-in and drives the app's screens. */
object Site {
    const val LI = "13800000001"
    const val ZHAO = "13800000002"
    val app get() = SZApplication.instance
    /**
     * Tokens kept per mobile for call; login refreshes an entry, and token fills a missing one
     * when it is first needed.
     */
    private val tokens = HashMap<String, String>()

    fun login(mobile: String) {
        // Stores a fresh token for this mobile, then sets project 1 before onLogin so the sync
        // runs against it.
        tokens[mobile] = TestServer.signIn(mobile).getString("access_token")
        Preference.projectID = 1
        Preference.projectName = "Riverside Residential Phase 1"
        app.onLogin()
        // Waits for the user, the name cache for id 3 and the break-point dictionary, since forms
        // and assertions resolve names and codes from them.
        wait { app.user?.userId == Preference.userID && UserManager.getInstance().getUserName(3) != "" &&
                DictManager.getInstance().getDictValue("PROJECT_BREAKPOINT_CHECK_TYPE", "Rebar") == "02" }
        WorkRunner.settle()
    }

    private fun token(mobile: String) = tokens.getOrPut(mobile) {
        // Saves the app's token and user id around the sign-in and puts them back, so getting a
        // token for another mobile leaves the app's current identity as it was.
        val (t, u) = Preference.localToken to Preference.userID
        TestServer.signIn(mobile).getString("access_token").also { Preference.localToken = t; Preference.userID = u }
    }

    /**
     * Sends a POST when a body is given and a GET otherwise; the reply must be a JSON object, and
     * an error status makes getInputStream throw.
     */
    fun call(mobile: String, path: String, body: JSONObject? = null): JSONObject {
        val conn = URL(TestServer.url + path).openConnection() as HttpURLConnection
        // The cached token is sent as the raw Authorization value, with no scheme prefix.
        conn.setRequestProperty("Authorization", token(mobile))
        if (body != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /** The row with this remark in the stand-in's newest page of [kind]. */
    fun find(kind: String, remark: String): JSONObject? = call(LI, "api/project/$kind/list?projectId=1").getJSONArray("data")
        .let { rows -> (0 until rows.length()).map { rows.getJSONObject(it) } }.firstOrNull { it.optString("remark") == remark }

    /** An inspection by Li Ming waiting for [rectifier]'s rectification; returns its id. */
    fun inspect(kind: String, remark: String, rectifier: Int = 2, deadline: String = "2099-01-01"): Int {
        // Saved with status 1 and one publicity entry with rangeId 3. Rectifier and deadline can
        // be overridden, and a past deadline yields an overdue row.
        call(LI, "api/project/$kind/save", JSONObject("""{"projectId":1,"inspectType":"01","inspectResult":"02","troubleType":"01",
            "rangeType":9,"troubleMethod":"01","status":1,"pubRangeEntityList":[{"rangeId":3}]}""")
            .put("remark", remark).put("rectificateUserId", rectifier).put("rectificateLastDate", deadline))
        // The id comes back through find, so the remark must be unique on the first list page.
        return find(kind, remark)!!.getInt("id")
    }

    /**
     * Polls the condition through AppRunner.waitUntil with a 15000 ms limit.
     */
    fun wait(cond: () -> Boolean) = AppRunner.waitUntil(15000, cond)

    fun idle() = ShadowLooper.idleMainLooper()

    /** The app from its launcher, signed in: the main screen. */
    fun home(): Activity {
        Preference.firstIn()
        return AppRunner.launch()
    }

    /** Opens the activity the app last started from [from]. */
    fun follow(from: Activity): Activity {
        // Takes the next started intent off the shadow, so each started activity is followed once;
        // the !! fails if the click started nothing.
        val intent: Intent = shadowOf(from).nextStartedActivity!!
        return open(intent)
    }

    /**
     * Builds the class named in the intent's component and runs setup(), which takes it through
     * create, start, resume and visible.
     */
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    fun texts(a: Activity) = AppRunner.texts(a.window.decorView)

    /**
     * Depth-first, root before children, and children in index order, so the first match in layout
     * order is returned.
     */
    fun <T : View> find(root: View, cls: Class<T>, cond: (T) -> Boolean = { true }): T? {
        if (cls.isInstance(root) && cond(cls.cast(root)!!)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls, cond)?.let { return it }
        return null
    }

    fun click(root: View, text: String) {
        // Only shown text views match, so a hidden view with the same label is skipped; if nothing
        // matches, the error lists the texts on screen.
        var v: View = find(root, TextView::class.java) { it.text.toString() == text && it.isShown }
            ?: error("no '$text' in ${AppRunner.texts(root)}")
        // Climbs to the nearest ancestor with a click listener, since a row or tab may hold the
        // listener instead of the label; if none has one, the topmost view is clicked.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    fun click(a: Activity, text: String) = click(a.window.decorView, text)

    fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** Home quick entry by its label; returns the screen it opens. */
    fun entry(main: Activity, label: Int): Activity {
        click(main, main.getString(label))
        return follow(main)
    }

    /** The main screen's action button, then the quick action by its label. */
    fun quickAction(main: Activity, label: Int): Activity {
        tap(main, R.id.action_button)
        // The action dialog is found by its fragment tag and searched inside its own view, which
        // is not under the activity's decor view.
        val dialog = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("ActionDialogFragment") as DialogFragment
        click(dialog.requireView(), main.getString(label))
        return follow(main)
    }

    /** Checks [label] in the single-choice picker that is showing and confirms. */
    fun pick(label: String) {
        // Uses the latest AlertDialog; first() throws if no item's toString equals the label.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val adapter = dialog.listView.adapter
        shadowOf(dialog).clickOnItem((0 until adapter.count).first { adapter.getItem(it).toString() == label })
        // The positive button confirms the choice, and the idle after it delivers the result to
        // the form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** In the contact picker [from] opened: checks each name on the staff tab and confirms. */
    fun contacts(from: Activity, vararg names: String) {
        val picker = follow(from)
        // Waits until every name has loaded on the picker, since the staff list fills in after the
        // screen opens.
        wait { names.all { n -> find(picker.window.decorView, TextView::class.java) { it.text.toString() == n } != null } }
        for (n in names) {
            var row: View = find(picker.window.decorView, TextView::class.java) { it.text.toString() == n }!!
            // Climbs from the name to the row that holds the selection icon.
            while (row.findViewById<View>(R.id.img_select) == null) row = row.parent as View
            row.findViewById<View>(R.id.img_select).performClick()
            idle()
        }
        // Confirming returns the selection to the form that opened the picker.
        tap(picker, R.id.btn_ok)
    }

    /**
     * Text of the latest toast, or null if none was shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
