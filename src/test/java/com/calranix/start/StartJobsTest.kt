/*
 * Robolectric tests of the start-up path: which screen a launch opens, the guide pages, password
 * and ID-card login, token expiry, the main screen's tabs and quick-action sheet, the login sync
 * into Room, the version check and logout. Each test first sets up state through Preference and
 * TestServer, then launches or builds activities and drives their views directly. It idles the
 * main looper so that posted UI work and fragment transactions finish before the assertions. Work
 * the app starts goes to WorkRunner with its held flag on, so tests either inspect the intents in
 * WorkRunner.queue or drive the work with runUntil or waitUntil until a condition holds.
 */
package com.calranix.start

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baidu.ocr.ui.camera.CameraActivity
import com.calranix.AppRunner
import com.calranix.WorkRunner
import com.calranix.AppRunner.waitUntil
import com.calranix.R
import com.calranix.TestServer
import com.calranix.base.SZApplication
import com.calranix.notify.NotifyManager
import com.calranix.storage.Preference
import com.calranix.ui.MainActivity
import com.calranix.ui.breakpoint.BreakPointActivity
import com.calranix.ui.contact.ContactFragment
import com.calranix.ui.daily.DailyReportActivity
import com.calranix.ui.future.FutureActivity
import com.calranix.ui.guide.GuideActivity
import com.calranix.ui.guide.GuideViewpager
import com.calranix.ui.home.HomeFragment
import com.calranix.ui.labor.LaborActivity
import com.calranix.ui.login.LoginActivity
import com.calranix.ui.me.MeFragment
import com.calranix.ui.notice.NoticeActivity
import com.calranix.ui.progress.ProgramProgressActivity
import com.calranix.ui.quality.QualityInspectionActivity
import com.calranix.ui.safety.SafetyInspectionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** First launch, log in, the main screen, the start-up sync, version check, log out. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * A getter runs on every access, so each use reads the application instance of the test now
     * running rather than one captured when the class was built.
     */
    private val app get() = SZApplication.instance

    /**
     * Paired with clearWork, so the held flag is on only while each test in this class runs.
     */
    @Before
    fun holdWork() {
        WorkRunner.held = true
    }

    @After
    fun clearWork() {
        WorkRunner.held = false
    }

    /**
     * Only the most recent toast is read, so each check must come after the action that shows it
     * and before a later toast replaces it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Pops the next recorded intent, so each call consumes one intent; the guide's back test
     * expects null once nothing was started.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * With the guide marked seen and no token stored, launch lands on LoginActivity, and the cast
     * fails otherwise.
     */
    private fun login(): LoginActivity {
        Preference.firstIn()
        return AppRunner.launch() as LoginActivity
    }

    /**
     * A signed-in token plus the guide marked seen are the two conditions under which launch opens
     * MainActivity, as the first test traces step by step.
     */
    private fun main(): MainActivity {
        TestServer.signIn()
        Preference.firstIn()
        return AppRunner.launch() as MainActivity
    }

    /**
     * Selecting the item only navigates once the looper runs, so the lookup comes after idling;
     * the nav host's primary navigation fragment is the destination now shown.
     */
    private fun tab(main: MainActivity, id: Int): Fragment {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        ShadowLooper.idleMainLooper()
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /** Opens the quick-action sheet from the floating button and taps the entry at [index] if given. */
    private fun quickAction(main: MainActivity, index: Int?): RecyclerView {
        main.findViewById<android.view.View>(R.id.action_button).performClick()
        // The sheet is looked up by its fragment tag only after the looper has run the transaction
        // that adds it.
        ShadowLooper.idleMainLooper()
        val sheet = main.supportFragmentManager.findFragmentByTag("ActionDialogFragment")!!
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.actionRecyclerView)
        // A null index only opens the sheet, for counting its entries; a given index needs its
        // view holder already laid out, or the !! fails.
        index?.let { list.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        return list
    }

    @Test
    fun launchGoesToGuideThenLoginThenMain() {
        // Nothing is set yet, so the first launch opens the guide; each later step adds one
        // condition and the next launch moves one screen further.
        assertEquals(GuideActivity::class.java, AppRunner.launch().javaClass)
        Preference.firstIn()
        assertEquals(LoginActivity::class.java, AppRunner.launch().javaClass)
        TestServer.signIn()
        assertEquals(MainActivity::class.java, AppRunner.launch().javaClass)
    }

    @Test
    fun guideSwipesThreePagesAndItsButtonOpensLogin() {
        val guide = AppRunner.launch() as GuideActivity
        val pager = guide.findViewById<GuideViewpager>(R.id.guideViewPager)
        assertEquals(3, pager.adapter!!.count)
        // The enter button sits on the last of the three pages, so the pager is moved to index 2
        // and laid out before the button is looked up.
        pager.currentItem = 2
        ShadowLooper.idleMainLooper()
        pager.findViewById<Button>(R.id.btn_enter).performClick()
        // One tap clears the first-in flag, starts LoginActivity and finishes the guide.
        assertFalse(Preference.isFirstIn)
        assertEquals(LoginActivity::class.java.name, next(guide).component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun guideBackMarksItSeenAndCloses() {
        val guide = AppRunner.launch() as GuideActivity
        // Back also clears the first-in flag but starts nothing, so by the first test's sequence
        // the next launch goes to login instead of the guide.
        guide.onBackPressed()
        assertFalse(Preference.isFirstIn)
        assertTrue(guide.isFinishing)
        assertNull(next(guide))
    }

    @Test
    fun loginWithPasswordChecksFieldsAndServerThenOpensMain() {
        val login = login()
        // Switches the login screen to its id and password form before that form's button is used.
        login.findViewById<TextView>(R.id.login_with_id).performClick()
        ShadowLooper.idleMainLooper()
        val button = login.findViewById<Button>(R.id.btn_login_with_id)
        // Validation runs in order: an empty username is reported first, then an empty password,
        // each with its own string resource as the toast.
        button.performClick()
        assertEquals(app.getString(R.string.input_username), toast())
        // The padded number later logs in as user 1, which shows the surrounding spaces are
        // tolerated.
        login.findViewById<EditText>(R.id.edt_username).setText(" 13800000001 ")
        button.performClick()
        assertEquals(app.getString(R.string.input_password), toast())
        val password = login.findViewById<EditText>(R.id.edt_password)
        // A wrong password reaches the server, its error text becomes the toast, and no token is
        // stored.
        password.setText("654321")
        button.performClick()
        waitUntil { toast() == "Wrong mobile number or password" }
        assertFalse(Preference.hasLocalToken())
        password.setText("123456")
        button.performClick()
        // waitUntil polls until the token is saved; this number belongs to user 1 on the test
        // server.
        waitUntil { Preference.hasLocalToken() }
        assertEquals(1, Preference.userID)
        assertEquals(MainActivity::class.java.name, next(login).component!!.className)
        assertTrue(login.isFinishing)
        // With work held, login only queues the user-info fetch, so the queued intent is checked
        // instead of its result.
        assertTrue(WorkRunner.queue.any { it.getStringExtra("key_action") == "action_user_info" })
    }

    /**
     * Deletes or writes a .txt file beside the output path the login screen gave the camera, then
     * runs CameraActivity on that same intent and hands its result code and intent back to the
     * login screen.
     */
    private fun photographCard(login: LoginActivity, card: String?) {
        login.findViewById<Button>(R.id.btn_login_with_card).performClick()
        val shot = shadowOf(login).nextStartedActivityForResult
        val path = shot.intent.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)!!
        // Deleted first, so text left by an earlier call cannot be read when card is null.
        File("$path.txt").delete()
        card?.let { File("$path.txt").writeText("name=Li Ming\nidNumber=$it\n") }
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shot.intent).setup().get()
        shadowOf(login).receiveResult(shot.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    }

    @Test
    fun loginWithIdCardReadsTheNumberAndOpensMain() {
        val login = login()
        ShadowLooper.idleMainLooper()
        // With no card text the card number cannot be read, a toast says so and no token is
        // stored.
        photographCard(login, null)
        waitUntil { toast() == app.getString(R.string.get_card_id_failed) }
        // The same screen then logs in from a card number; this account is user 2 on the test
        // server.
        photographCard(login, "320102198502022345")
        waitUntil { Preference.hasLocalToken() }
        assertEquals(2, Preference.userID)
        assertEquals(MainActivity::class.java.name, next(login).component!!.className)
    }

    @Test
    fun anExpiredTokenReturnsToLogin() {
        Preference.localToken = "tk-expired"
        // The stored token is one the server treats as expired; driving the queued user-info fetch
        // must clear the token and user, show the expiry toast and start LoginActivity from the
        // application.
        app.getData("action_user_info")
        WorkRunner.runUntil { !Preference.hasLocalToken() && toast() == app.getString(R.string.token_expired) }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(app.user)
    }

    @Test
    fun mainScreenTabsAndQuickActionSheet() {
        val main = main()
        // Each switch returns the fragment the nav host now shows, checked against the three
        // bottom-nav destinations.
        assertTrue(tab(main, R.id.navigation_contact) is ContactFragment)
        assertTrue(tab(main, R.id.navigation_me) is MeFragment)
        assertTrue(tab(main, R.id.navigation_home) is HomeFragment)
        // Order matters: entry i of the sheet's adapter is tapped and must open screens[i].
        val screens = listOf(NoticeActivity::class, DailyReportActivity::class, SafetyInspectionActivity::class,
            QualityInspectionActivity::class, BreakPointActivity::class, ProgramProgressActivity::class, LaborActivity::class, FutureActivity::class)
        assertEquals(screens.size, quickAction(main, null).adapter!!.itemCount)
        screens.forEachIndexed { i, screen ->
            quickAction(main, i)
            val intent = next(main)
            assertEquals(screen.java.name, intent.component!!.className)
            // The first seven entries open report screens with the report action; the last, index
            // 7, opens the coming-soon page with its label in INTENT_KEY_FUTURE.
            if (i < 7) assertEquals("INTENT_ACTION_REPORT", intent.getStringExtra("key_action"))
            else assertEquals(app.getString(R.string.quick_action_service), intent.getStringExtra("INTENT_KEY_FUTURE"))
        }
    }

    @Test
    fun comingSoonPageIsTitledWithItsName() {
        val main = main()
        // Index 7 is the FutureActivity entry; the page takes its action-bar title from the label
        // passed in its intent.
        quickAction(main, 7)
        val page = Robolectric.buildActivity(FutureActivity::class.java, next(main)).setup().get()
        assertEquals(app.getString(R.string.quick_action_service), page.supportActionBar!!.title)
    }

    @Test
    fun loginSyncStoresEverythingInRoom() {
        TestServer.signIn()
        // onLogin is called directly, then held work runs until every listed Room table has rows,
        // project 1 is chosen and the user is loaded.
        app.onLogin()
        val tables = listOf("Dict", "Nation", "CourseType", "Project", "LaborUnit", "UserInfo", "Staff", "Department",
            "Building", "RosterLabor", "RosterTree", "PointRank")
        WorkRunner.runUntil { Preference.projectID == 1 && tables.all { WorkRunner.rows(it) > 0 } && app.user != null }
        assertEquals("Riverside Residential Phase 1", Preference.projectName)
        assertEquals("320100", Preference.projectCityCode)
        // rows accepts a table plus a where clause; matching '%stageName%' finds buildings whose
        // stored stage list text contains that field, so nested stage data was saved with them.
        WorkRunner.runUntil { WorkRunner.rows("Building where buildingStageList like '%stageName%'") > 0 }
    }

    @Test
    fun syncKeepsAStoredProjectThatIsStillListed() {
        TestServer.signIn()
        // Project 2 is already stored and is one of the two projects the server lists, so the sync
        // keeps it instead of choosing project 1.
        Preference.projectID = 2
        app.onLogin()
        WorkRunner.runUntil { WorkRunner.rows("Project") == 2 }
        assertEquals(2, Preference.projectID)
    }

    /**
     * The update notification now posted, or null when none shows, read from the shadow of the
     * NotificationManager belonging to NotifyManager's app.
     */
    private fun updateNotice() = shadowOf(NotifyManager.getInstance().app.getSystemService(NotificationManager::class.java))
        .getNotification(NotifyManager.NOTIFY_UPDATE_ID)

    @Test
    fun versionCheckOnStartShowsTheUpdateAndMainChecksAgain() {
        // Cleared first, so a notification from an earlier test cannot satisfy the check.
        NotifyManager.getInstance().clearNotify(NotifyManager.NOTIFY_UPDATE_ID)
        // The installed version is set below the server's 1.0.0, so the version check finds an
        // update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        WorkRunner.runUntil { updateNotice() != null }
        // The tap intent views the APK download; only the path suffix is checked, because the host
        // part depends on the test server's address.
        val intent = shadowOf(updateNotice()!!.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("files/app-1.0.0.apk"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().resume()
        // The queue must hold exactly two version-check intents after MainActivity is set up and
        // taken through pause and resume.
        assertEquals(2, WorkRunner.queue.count { it.getStringExtra("key_action") == "action_version_check" })
    }

    @Test
    fun versionCheckIsSilentWhenTheServerHasNoNewerVersion() {
        // the server's v1.0.0 is the same version as the installed 1.0
        for (installed in listOf("1.0.0", "1.0")) {
            // Cleared each round, so the first round's outcome cannot affect the second's.
            NotifyManager.getInstance().clearNotify(NotifyManager.NOTIFY_UPDATE_ID)
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = installed
            app.checkVersion()
            // After the queue drains, a one-second pause and a looper idle give a late
            // notification time to post before asserting there is none.
            WorkRunner.runUntil { WorkRunner.queue.isEmpty() }
            Thread.sleep(1000)
            ShadowLooper.idleMainLooper()
            assertNull(updateNotice())
        }
    }

    @Test
    fun logoutFromMeClearsUserDataAndShowsLogin() {
        val main = main()
        // Logout from the Me tab clears the token, resets userID to 0, starts login and finishes
        // main.
        tab(main, R.id.navigation_me).requireView().findViewById<Button>(R.id.btn_logout).performClick()
        assertFalse(Preference.hasLocalToken())
        assertEquals(0, Preference.userID)
        assertEquals(LoginActivity::class.java.name, next(main).component!!.className)
        assertTrue(main.isFinishing)
    }
}
