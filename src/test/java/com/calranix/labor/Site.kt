/*
 * Helpers shared by the labour tests. Site signs in, runs the sync actions, opens screens from the
 * intents the app starts, finds and clicks views, checks toasts and calls the test server
 * directly. Hand drives the camera, photo chooser and pickers. Workers creates and reads a fresh
 * worker for each test. ready must run before any screen opens, because screens read the
 * dictionary and roster the sync fills.
 */
package com.calranix.labor

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.baidu.ocr.ui.camera.CameraActivity
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.WorkRunner
import com.calranix.base.SZApplication
import com.calranix.data.LaborInfo
import com.calranix.service.SZJobIntentService
import com.calranix.storage.Preference
import com.calranix.utils.ActivityHelper
import com.calranix.utils.DictManager
import com.calranix.utils.FileUtil
import com.calranix.utils.RosterManager
import com.google.gson.Gson
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Signs in as the manager on project 1 and runs the app's sync jobs (JobScheduler runs no jobs under Robolectric). */
object Site {
    val app: SZApplication get() = SZApplication.instance

    /**
     * more adds further sync action names after the three that every test needs.
     */
    fun ready(vararg more: String) {
        TestServer.signIn()
        Preference.projectID = 1
        val service = Robolectric.buildService(SZJobIntentService::class.java).create().get()
        // onHandleWork is protected in JobIntentService, so it is reached by reflection and called
        // directly, with one intent per action under key_action.
        val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        listOf("action_sys_dict", "action_labor_unit", "action_project_roster", *more).forEach { handle.invoke(service, Intent().putExtra("key_action", it)) }
        // The wait ends only when the dictionary maps work type "01" and the roster holds worker
        // 101, so the sync's writes have landed; WorkRunner.settle then drains any queued work.
        AppRunner.waitUntil { DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", "01") == "Carpenter" && RosterManager.getInstance().getLabor(101) != null }
        WorkRunner.settle()
    }

    /** Runs what the app does to open a screen and builds the activity it starts. */
    fun open(go: (Context) -> Unit): FragmentActivity {
        // A plain host activity is enough for go to start something. The intent it started is
        // taken back and its target class built with the same intent and extras; if go starts
        // nothing, this fails.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        go(host)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
    }

    /**
     * The screen's current step is the fragment in content_frame; the !! fails when no fragment is
     * there.
     */
    fun top(activity: FragmentActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!

    /**
     * An exact 1080-wide layout gives the view and its children real bounds, which click and hit
     * tests need.
     */
    fun fit(v: View, height: Int) {
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(height, EXACTLY))
        v.layout(0, 0, 1080, height)
    }

    /** The list's rows, laid out tall enough to hold them all. */
    fun rows(list: RecyclerView): List<View> = fit(list, 20000).let { (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * The first row with any text containing the given text; first throws NoSuchElementException
     * when none does.
     */
    fun row(list: RecyclerView, text: String): View = rows(list).first { v -> AppRunner.texts(v).any { text in it } }

    /** Clicks the nearest clickable view holding the text. */
    fun tap(root: View, text: String) {
        // Depth-first search for a shown TextView whose whole text equals the given one.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View = find(root) ?: error("no $text")
        // The text view is often a plain label inside a clickable row, so the search climbs
        // parents until one takes clicks.
        while (!v.isClickable) v = v.parent as View
        press(v)
    }

    fun <T : View> view(activity: Activity, id: Int): T = activity.findViewById(id)

    fun click(activity: Activity, id: Int) = press(view(activity, id))

    /**
     * Click handlers often post their work, so the main looper is idled before returning.
     */
    fun press(v: View) { v.performClick(); ShadowLooper.idleMainLooper() }

    /** Whether the toast was shown since the last look (the Umeng library shows its own toasts too). */
    fun toasted(id: Int): Boolean {
        ShadowLooper.idleMainLooper()
        // Only a hit resets the toast record, so a later check for the same text needs a new
        // toast; a miss leaves earlier toasts in place.
        return ShadowToast.showedToast(str(id)).also { if (it) ShadowToast.reset() }
    }

    fun str(id: Int): String = app.getString(id)

    /** A call to the stand-in as another client (a worker's phone, or a direct look at the server's data). */
    fun call(path: String, body: JSONObject? = null, token: String? = Preference.localToken): JSONObject {
        val conn = URL(TestServer.url + path).openConnection() as HttpURLConnection
        token?.let { conn.setRequestProperty("Authorization", it) }
        if (body != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /**
     * Logs the given mobile in with the test password and no token, then posts the clock-in for
     * project 1 with that user's access token.
     */
    fun clockIn(mobile: String) = call("api/attendance/record/workOn", JSONObject().put("projectId", 1).put("positionStatus", 1),
        call("api/user/login", JSONObject().put("mobile", mobile).put("password", "123456"), null).getJSONObject("data").getString("access_token"))
}

/** The devices and pickers as the stand-ins offer them. */
object Hand {
    /**
     * Camera and storage permissions are granted on the app so the screens' permission checks pass
     * without a prompt.
     */
    private fun grant() = shadowOf(Site.app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE")

    /** Shoots a card side through the camera stand-in; the OCR stand-in reads the fields written beside the photo. */
    fun shoot(a: FragmentActivity, side: Int, fields: String) {
        grant()
        // The fields file is named after the app's save file plus ".txt", with one field per line.
        File(FileUtil.getSaveFile(a).path + ".txt").writeText(fields.replace(", ", "\n"))
        Site.click(a, side)
        val started = shadowOf(a).nextStartedActivityForResult
        // The camera activity is built from the intent the app started, and its result is handed
        // back to the same activity.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, started.intent).setup().get()
        shadowOf(a).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    /** Adds a photo through the attach list's add cell and the camera. */
    fun photo(a: FragmentActivity) {
        grant()
        val list = a.findViewById<RecyclerView>(R.id.attachRecycle).also { Site.fit(it, 1000) }
        // The add cell is always last in the attach list, so the last holder's image is clicked.
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.image).performClick()
        // Choosing the dialog's first item starts the activity for result that the next line
        // takes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val started = shadowOf(a).nextStartedActivityForResult
        // A 4×4 bitmap under "data" stands in for a captured photo.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        ShadowLooper.idleMainLooper()
    }

    fun pick(label: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // Fails with the dialog's labels when the label is missing; indexOf gives -1 then.
        shadowOf(dialog).clickOnItem(items.indexOf(label).also { check(it >= 0) { "$label not in $items" } })
        Site.press(dialog.getButton(BUTTON_POSITIVE))
    }

    fun date(y: Int, m: Int, d: Int) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is taken 1-based and DatePicker wants 0-based, so 6 becomes index 5.
        dialog.updateDate(y, m - 1, d)
        Site.press(dialog.getButton(BUTTON_POSITIVE))
    }
}

/** Workers made on the stand-in for a test, so tests don't share them. */
object Workers {
    /**
     * The start comes from the clock, so separate runs against the same server are unlikely to
     * repeat card numbers; each make then takes the next value.
     */
    private var seq = (System.nanoTime() % 100000).toInt()

    fun make(name: String): JSONObject {
        val photo = TestServer.url + "files/avatar.png"
        // Ten fixed characters plus seq padded to eight digits, so seq 4217 gives "00004217" and
        // an 18-character card number.
        return Site.call("api/labor/user/save", JSONObject().put("name", name).put("idCard", String.format("1101011990%08d", seq++))
            .put("gender", "1").put("birthday", "1990-01-01").put("mobile", "13700001111")
            .put("avatar", photo).put("idCardFont", photo).put("idCardBack", photo)).getJSONObject("data")
    }

    fun get(id: Int): JSONObject = Site.call("api/labor/user/get?id=$id").getJSONObject("data")

    /** Opens the labour edit flow for the worker as his detail's edit menu does. */
    fun edit(id: Int): FragmentActivity =
        Site.open { ActivityHelper.goLabor(it, "INTENT_ACTION_EDIT", Gson().fromJson(get(id).toString(), LaborInfo::class.java)) }
}
