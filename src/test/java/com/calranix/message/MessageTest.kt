/*
 * Drives push-message handling from delivery to the screen a message opens, under Robolectric.
 * Each test builds a JSON payload, hands it to the push client and idles the main looper. It then
 * checks the shadow NotificationManager, the message list screen or the intents MessageHelper
 * builds. Every test starts signed in through Site.enter. A notification's PendingIntent is
 * unwrapped with savedIntent, so the test can start the activity a tap would open without a real
 * tap.
 */
package com.calranix.message

import android.app.NotificationManager
import android.content.Context
import com.calranix.data.Message
import com.calranix.notice.Site
import com.calranix.notice.Site.row
import com.calranix.notice.Site.see
import com.calranix.utils.ActivityHelper
import com.calranix.utils.MessageHelper
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    @Before
    fun enter() = Site.enter()

    /**
     * A getter, so every read lists the notifications posted up to that moment rather than a
     * snapshot.
     */
    private val notifications get() = shadowOf(Site.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * JSONObject.put with a null value removes the key, so a null primary leaves primaryValue out
     * of the payload. Idling the looper afterwards runs whatever the delivery posted before the
     * test looks for results.
     */
    private fun push(type: Int, text: String, primary: Int?) = MiPushClient.deliver(Site.app, MiPushMessage().apply {
        // nanoTime keeps ids distinct for the several pushes a test makes.
        messageId = "m-" + System.nanoTime()
        content = JSONObject().put("messageType", type).put("messageLevel", 1).put("messageContent", text)
            .put("primaryValue", primary).put("requestPushTime", System.currentTimeMillis()).toString()
    }).also { ShadowLooper.idleMainLooper() }

    @Test
    fun aPushedNoticeMessageIsNotifiedListedAndOpensTheNotice() {
        push(Message.TYPE_NOTICE, "New notice: safety week", 1)
        // first throws when no notification carries this text, and that is how a missing
        // notification fails the test.
        val shown = notifications.first { shadowOf(it).contentText == "New notice: safety week" }
        assertEquals("Notices", shadowOf(shown).contentTitle)
        // Starts the activity held by the notification's intent and waits for the notice body.
        see(Site.start(shadowOf(shown.contentIntent).savedIntent), "All teams attend the morning briefing at the gate.")
        val centre = Site.follow { ActivityHelper.goMessage(it) }
        row(centre, "New notice: safety week").performClick()
        val opened = Site.next(centre)!!
        // The list row must open NoticeActivity with the id the push sent as primaryValue.
        assertEquals("com.calranix.ui.notice.NoticeActivity", opened.component!!.className)
        assertEquals(1, opened.getIntExtra("id", 0))
    }

    @Test
    fun eachNotificationOpensItsOwnTarget() {
        push(31, "Wind speed over the limit", 1)
        push(32, "Elevator overloaded", 5)
        // The older notification must still carry id 1 after a second push with id 5, so each
        // notification keeps its own target.
        val older = notifications.first { shadowOf(it).contentText == "Wind speed over the limit" }
        assertEquals(1, shadowOf(older.contentIntent).savedIntent.getIntExtra("id", 0))
    }

    @Test
    fun aMessageWithoutATargetIsListedButNotNotified() {
        // With no primaryValue the message must still be listed, but no notification may be
        // posted.
        push(Message.TYPE_PROGRESS, "Progress updated", null)
        row(Site.follow { ActivityHelper.goMessage(it) }, "Progress updated")
        assertFalse(notifications.any { shadowOf(it).contentText == "Progress updated" })
    }

    @Test
    fun eachMessageTypeOpensItsScreen() {
        // Pairs each message type with the screen class under com.calranix.ui that
        // getMessageIntent must target.
        val screens = mapOf(1 to "notice.NoticeActivity", 21 to "study.PaperDetailActivity", 11 to "progress.ProgramProgressActivity",
            12 to "safety.SafetyInspectionActivity", 13 to "quality.QualityInspectionActivity", 14 to "breakpoint.BreakPointActivity",
            31 to "warning.WarningActivity", 37 to "warning.WarningActivity")
        for ((type, screen) in screens) {
            // Only the third constructor argument, the type, varies between iterations.
            val intent = MessageHelper.getMessageIntent(Site.app, Message("m", 1, type, 1, "", 5, 0L), false)!!
            assertEquals("com.calranix.ui.$screen", intent.component!!.className)
        }
        // Type 99 has no entry in the map. Passing false returns null, while the two-argument call
        // falls back to MainActivity.
        assertEquals(null, MessageHelper.getMessageIntent(Site.app, Message("m", 1, 99, 1, "", 5, 0L), false))
        assertEquals("com.calranix.ui.MainActivity", MessageHelper.getMessageIntent(Site.app, Message("m", 1, 99, 1, "", 5, 0L))!!.component!!.className)
    }
}
