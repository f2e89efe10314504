/*
 * Covers the study screens: the exam paper list, answering and scoring a paper, reviewing a
 * finished paper, course videos and the ranking tab. Each test signs in with a different mobile
 * number through Screens.signedIn and starts StudyActivity. Data arrives from the backend
 * asynchronously, so the tests wait with Screens.waitText or AppRunner.waitUntil, and
 * Screens.close runs after every test. Some tests set up state first, either by posting answers
 * through submit or by changing Preference.projectID. One test runs inside onBigServer, where the
 * paper list is longer than one page.
 */
package com.calranix.study

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.data.BangzuDatabase
import com.calranix.storage.Preference
import com.calranix.ui.study.CourseDetailActivity
import com.calranix.ui.study.StudyActivity
import com.chanven.lib.cptr.PtrFrameLayout
import com.shuyu.gsyvideoplayer.GSYVideoPlayer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    @After
    fun close() = Screens.close()

    /**
     * Posts answers for paper 1 straight to the API. Each pair is a question id and a chosen
     * answer id, and the answer is sent as a string: 501 to 5012 becomes
     * {"questionId":501,"answer":"5012"}.
     */
    private fun submit(vararg answers: Pair<Int, Int>) = Screens.call("POST", "api/exam/paper/submitpaper", JSONObject()
        .put("paperId", 1).put("userAnswerEntityList", JSONArray(answers.map { JSONObject().put("questionId", it.first).put("answer", "${it.second}") })))

    @Test
    fun paperListShowsToDoAndExpired() {
        Screens.signedIn("13800000003")
        val root = Screens.start(StudyActivity::class.java).window.decorView
        Screens.waitText(root, "Quality basics test")
        val list = root.findViewById<RecyclerView>(R.id.recycle_view)
        val todo = Screens.row(list, "Site safety quiz")
        // The to-do paper shows text_to_do and keeps the finished layout INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, todo.findViewById<View>(R.id.text_to_do).visibility)
        assertEquals(View.INVISIBLE, todo.findViewById<View>(R.id.layout_finished).visibility)
        val expired = Screens.row(list, "Quality basics test")
        // The expired paper hides both the to-do mark and the accuracy, and its finish text reads
        // "Expired".
        assertEquals(View.INVISIBLE, expired.findViewById<View>(R.id.text_to_do).visibility)
        assertEquals("Expired", expired.findViewById<TextView>(R.id.text_finish).text.toString())
        assertEquals(View.INVISIBLE, expired.findViewById<View>(R.id.text_accuracy).visibility)
    }

    @Test
    fun paperListLoadsMoreAfterAFullPage() = onBigServer {
        Screens.signedIn("13800000001")
        val root = Screens.start(StudyActivity::class.java).window.decorView
        Screens.waitText(root, "Paper 101")
        val list = root.findViewById<RecyclerView>(R.id.recycle_view)
        // The first page holds 100 papers. Scrolling far past the end loads the next page, which
        // brings the count to 101, and each polling round settles pending work first.
        assertEquals(100, list.adapter!!.itemCount)
        list.scrollBy(0, 1000000)
        AppRunner.waitUntil { Screens.settle(); list.adapter!!.itemCount == 101 }
        list.scrollBy(0, 1000000)
        Screens.waitText(root, "Site safety quiz")
    }

    @Test
    fun aFailedRefreshStopsTheSpinnerAndKeepsThePapers() {
        Screens.signedIn("13800000003")
        val root = Screens.start(StudyActivity::class.java).window.decorView
        // Walks up the parents from the found text to the first enclosing PtrFrameLayout.
        val ptr = generateSequence(Screens.waitText(root, "Site safety quiz").parent) { it.parent }.filterIsInstance<PtrFrameLayout>().first()
        TestServer.offline {
            ptr.isRefreshing = true
            ptr.ptrHandler.onRefreshBegin(ptr)
            AppRunner.waitUntil { !ptr.isRefreshing }
        }
        Screens.waitText(root, "Site safety quiz")
    }

    @Test
    fun answeringAndSubmittingAPaperScoresIt() {
        Screens.signedIn("13800000001")
        val study = Screens.start(StudyActivity::class.java)
        Screens.click(study.window.decorView, "Site safety quiz")
        val detail = Screens.follow(study)
        val root = detail.window.decorView
        val pager = root.findViewById<ViewPager>(R.id.viewPager)
        Screens.click(root, "When working above two metres")
        // Choosing an answer moves the pager on to the next question by itself.
        assertEquals(1, pager.currentItem)
        Screens.click(root, "Previous")
        assertEquals(0, pager.currentItem)
        Screens.click(root, "Next")
        Screens.click(root, "Take it out of use and report it")
        Screens.click(root, "Water")
        Screens.waitText(root, "3/3")
        Screens.click(root, "Submit")
        // Submitting shows "2/3", meaning two of three answers are right, along with the score
        // dial. Card 1 is marked right and card 3 wrong.
        Screens.waitText(root, "2/3")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.dialScoreView).visibility)
        val cards = root.findViewById<RecyclerView>(R.id.recycle_view)
        assertEquals(R.drawable.bg_choice_key_right, Screens.drawableId(Screens.row(cards, "1").findViewById(R.id.text_choice)))
        assertEquals(R.drawable.bg_choice_key_wrong, Screens.drawableId(Screens.row(cards, "3").findViewById(R.id.text_choice)))
        // Waits until Screens.rank(1) reports at least 20 points.
        AppRunner.waitUntil { Screens.rank(1)?.points?.let { it >= 20 } == true }

        // Back on the list, 2 of 3 right shows as "Accuracy 66%", so 66.67 is not rounded up.
        Screens.waitText(study.window.decorView, "Accuracy 66%")
    }

    @Test
    fun aFinishedPaperShowsRightWrongAndAnalysis() {
        Screens.signedIn("13800000002")
        // Answers are submitted before the screens open, so the paper is already finished. The
        // answer given for question 502 is reported later as A, against the correct C.
        submit(501 to 5012, 502 to 5021, 503 to 5031)
        val study = Screens.start(StudyActivity::class.java)
        Screens.click(study.window.decorView, "Site safety quiz")
        val root = Screens.follow(study).window.decorView
        val pager = root.findViewById<ViewPager>(R.id.viewPager)
        Screens.waitText(root, "Any work above two metres needs a harness.")
        Screens.click(root, "Next")
        Screens.waitText(root, "Take it out of use and report it.")
        // The ViewPager keeps neighbouring pages as children, so the page is found by the text it
        // contains rather than by index.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { Screens.find(it, "Take it out of use and report it.") != null }
        val list = page.findViewById<RecyclerView>(R.id.recycle_view)
        // The wrong choice the user picked gets the wrong background. The correct choice, which
        // was not picked, keeps the not-selected background.
        assertEquals(R.drawable.bg_choice_item_wrong, Screens.drawableId(Screens.row(list, "Use it carefully").findViewById(R.id.layout_item)))
        assertEquals(R.drawable.bg_choice_item_not_select, Screens.drawableId(Screens.row(list, "Take it out of use and report it").findViewById(R.id.layout_item)))
        val analysis = Screens.row(list, "Take it out of use and report it.")
        assertEquals("C", analysis.findViewById<TextView>(R.id.text_correct_answer).text.toString())
        assertEquals("A", analysis.findViewById<TextView>(R.id.text_your_answer).text.toString())
        Screens.click(root, "Next")
        // After the last question the screen offers "Close".
        Screens.waitText(root, "Close")
    }

    @Test
    fun watchingACourseMaterialFinishesIt() {
        Screens.signedIn("13900000005")
        val study = Screens.start(StudyActivity::class.java)
        Screens.click(study.window.decorView, "Courses")
        Screens.waitText(study.window.decorView, "Working at height")
        Screens.click(study.window.decorView, "Working at height")
        val course = Screens.follow(study) as CourseDetailActivity
        val root = course.window.decorView
        val player = root.findViewById<GSYVideoPlayer>(R.id.detailPlayer)
        // url is a private field of GSYVideoPlayer, read here by reflection.
        val url = GSYVideoPlayer::class.java.getDeclaredField("url").apply { isAccessible = true }
        assertTrue((url.get(player) as String).endsWith("harness.mp4"))
        Screens.waitText(root, "Fall protection for site workers")
        Screens.click(root, "Chapters")
        Screens.click(root, "Fall protection")
        val tick = { Screens.row(root.findViewById(R.id.recycle_view), "Using a safety harness").findViewById<ImageView>(R.id.img_select) }
        assertEquals(R.drawable.ic_unselect, shadowOf(tick().drawable).createdFromResId)
        // Advances the main looper's clock by 200 seconds before playback starts. After that the
        // chapter's tick is expected to change from ic_unselect to ic_select.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200))
        player.startButton.performClick()
        AppRunner.waitUntil { Screens.settle(); shadowOf(tick().drawable).createdFromResId == R.drawable.ic_select }
        // The study screen behind the course shows the course at 33%.
        Screens.waitText(study.window.decorView, "33%")

        Screens.click(root, "Guardrails and edges")
        // Picking another chapter switches the player to that chapter's video.
        assertTrue((url.get(player) as String).endsWith("guardrails.mp4"))
    }

    @Test
    fun rankingShowsMyRowAndTheList() {
        Screens.signedIn("13800000003")
        val study = Screens.start(StudyActivity::class.java)
        Screens.click(study.window.decorView, "Ranking")
        val root = study.window.decorView
        AppRunner.waitUntil {
            Screens.settle()
            val mine = Screens.rank(3)
            // The ranking list must have 5 rows, and the user's own point text must equal the
            // points from Screens.rank(3).
            root.findViewById<RecyclerView>(R.id.recycle_view).adapter!!.itemCount == 5 && mine != null &&
                root.findViewById<TextView>(R.id.text_point).text.toString() == "${mine.points}"
        }
        assertEquals("Chen Jing", root.findViewById<TextView>(R.id.text_name).text.toString())
    }

    @Test
    fun rankingShowsMyNameAndDashesWhenUnranked() {
        Screens.signedIn("13800000002")
        // Waits until project 1 is in the local database, then switches to project 2, where this
        // user is unranked.
        AppRunner.waitUntil { Screens.value(BangzuDatabase.getInstance().BangzuDao().getProject(1)) != null }
        Preference.projectID = 2
        val study = Screens.start(StudyActivity::class.java)
        Screens.click(study.window.decorView, "Ranking")
        val root = study.window.decorView
        // An unranked user still sees their name, but the rank and the points read "-".
        AppRunner.waitUntil { Screens.settle(); root.findViewById<TextView>(R.id.text_rank).text.toString() == "-" }
        assertEquals("Zhao Lei", root.findViewById<TextView>(R.id.text_name).text.toString())
        assertEquals("-", root.findViewById<TextView>(R.id.text_point).text.toString())
    }
}
