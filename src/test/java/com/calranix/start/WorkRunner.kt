package com.calranix.start

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import com.calranix.AppRunner
import com.calranix.data.BangzuDatabase
import com.calranix.service.SZJobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Robolectric's JobScheduler only records jobs; this one also keeps the work the app enqueues for
 * SZJobIntentService so a test can hand it to the service as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class WorkRunner : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo?, work: JobWorkItem?): Int {
        queue.add(work!!.intent)
        return super.enqueue(job, work)
    }

    companion object {
        val queue = ConcurrentLinkedQueue<Intent>()

        /** Runs queued work in the service and idles the main looper until the condition holds. */
        fun runUntil(condition: () -> Boolean) {
            val service = Robolectric.buildService(SZJobIntentService::class.java).create().get()
            val handle = SZJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            handle.isAccessible = true
            AppRunner.waitUntil(20000) {
                while (true) {
                    val work = queue.poll() ?: break
                    handle.invoke(service, work)
                }
                condition()
            }
        }

        fun rows(table: String): Int =
            BangzuDatabase.getInstance().openHelper.readableDatabase.query("select count(*) from $table").use { it.moveToFirst(); it.getInt(0) }
    }
}
