package com.calranix.labor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.base.SZApplication
import com.calranix.service.SZJobIntentService
import com.calranix.storage.Preference
import com.calranix.utils.DictManager
import com.calranix.utils.RosterManager
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Signs in as the manager on project 1 and runs the app's sync jobs (JobScheduler runs no jobs under Robolectric). */
object Site {
    val app: SZApplication get() = SZApplication.instance

    fun ready(vararg more: String) {
        TestServer.signIn()
        Preference.projectID = 1
        sync("action_sys_dict", "action_labor_unit", "action_project_roster", *more)
        AppRunner.waitUntil { DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", "01") == "Carpenter" && RosterManager.getInstance().getLabor(101) != null }
    }

    fun sync(vararg actions: String) {
        val service = Robolectric.buildService(SZJobIntentService::class.java).create().get()
        val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        actions.forEach { handle.invoke(service, Intent().putExtra("key_action", it)) }
    }

    /** Runs what the app does to open a screen and builds the activity it starts. */
    fun open(go: (Context) -> Unit): FragmentActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        go(host)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
    }

    fun top(activity: FragmentActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!

    /** The list's rows, laid out tall enough to hold them all. */
    fun rows(list: androidx.recyclerview.widget.RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun row(list: androidx.recyclerview.widget.RecyclerView, text: String): View = rows(list).first { v -> AppRunner.texts(v).any { text in it } }

    /** Clicks the nearest clickable view holding the text. */
    fun tap(root: View, text: String) {
        fun find(v: View): View? = when {
            v is android.widget.TextView && v.text.toString() == text && v.isShown -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View = find(root) ?: error("no $text")
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun <T : View> view(activity: Activity, id: Int): T = activity.findViewById(id)

    fun click(activity: Activity, id: Int) { view<View>(activity, id).performClick(); ShadowLooper.idleMainLooper() }

    /** Whether the toast was shown since the last look (the Umeng library shows its own toasts too). */
    fun press(v: View) { v.performClick(); ShadowLooper.idleMainLooper() }

    fun toasted(id: Int): Boolean {
        ShadowLooper.idleMainLooper()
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

    fun tokenOf(mobile: String): String =
        call("api/user/login", JSONObject().put("mobile", mobile).put("password", "123456"), null).getJSONObject("data").getString("access_token")

    fun clockIn(mobile: String) = call("api/attendance/record/workOn", JSONObject().put("projectId", 1).put("positionStatus", 1), tokenOf(mobile))
}

/** The devices and pickers as the stand-ins offer them. */
object Hand {
    fun grant() = shadowOf(Site.app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE")

    /** Shoots a card side through the camera stand-in; the OCR stand-in reads the fields written beside the photo. */
    fun shoot(a: FragmentActivity, side: Int, fields: String) {
        grant()
        java.io.File(com.calranix.utils.FileUtil.getSaveFile(a).path + ".txt").writeText(fields.replace(", ", "\n"))
        Site.click(a, side)
        val started = shadowOf(a).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(com.baidu.ocr.ui.camera.CameraActivity::class.java, started.intent).setup().get()
        shadowOf(a).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    /** Adds a photo through the attach list's add cell and the camera. */
    fun photo(a: FragmentActivity) {
        grant()
        val list = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.attachRecycle)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.image).performClick()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(0) }
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)))
        ShadowLooper.idleMainLooper()
    }

    fun pick(label: String) {
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(label).also { check(it >= 0) { "$label not in $items" } })
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun date(y: Int, m: Int, d: Int) {
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        dialog.updateDate(y, m - 1, d)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }
}

/** Workers made on the stand-in for a test, so tests don't share them. */
object Workers {
    private var seq = (System.nanoTime() % 100000).toInt()

    fun make(name: String): JSONObject {
        val card = String.format("1101011990%08d", seq++)
        val photo = TestServer.url + "files/avatar.png"
        return Site.call("api/labor/user/save", JSONObject().put("name", name).put("idCard", card).put("gender", "1").put("birthday", "1990-01-01")
            .put("mobile", "13700001111").put("avatar", photo).put("idCardFont", photo).put("idCardBack", photo)).getJSONObject("data")
    }

    fun get(id: Int): JSONObject = Site.call("api/labor/user/get?id=$id").getJSONObject("data")

    /** Opens the labour edit flow for the worker as his detail's edit menu does. */
    fun edit(id: Int): FragmentActivity = Site.open {
        com.calranix.utils.ActivityHelper.goLabor(it, "INTENT_ACTION_EDIT",
            com.google.gson.Gson().fromJson(get(id).toString(), com.calranix.data.LaborInfo::class.java))
    }
}
