/*
 * JobScheduler shadow plus helpers that drive the app's queued work. enqueue collects each work
 * intent and posts a run on the main looper. runQueued hands every queued intent to a fresh
 * SZJobIntentService through its onHandleWork. settle and runUntil poll until the app is quiet or
 * a condition holds.
 */
package com.calranix

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.core.app.JobIntentService
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.service.SZJobIntentService
import com.github.kittinunf.fuel.core.FuelManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Robolectric's JobScheduler only records jobs: this one hands the work the app enqueues for SZJobIntentService to the
 * service on the main looper, as the system would. While [held], work waits in [queue] until [runUntil] hands it on, so
 * a test can see what was enqueued. Every test has it (robolectric.properties).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class WorkRunner : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo?, work: JobWorkItem?): Int {
        // Work an earlier test's app left queued is dropped: run in this test's app before its sign-in, it would be sent
        // without a token, and the expired-login reply would sign this test out.
        if (app !== RuntimeEnvironment.getApplication()) {
            queue.clear()
            app = RuntimeEnvironment.getApplication()
        }
        // Only the work item's intent is kept; a null item throws here.
        queue.add(work!!.intent)
        // held is read when the posted task runs, not now, so setting it before the looper idles
        // still keeps the work queued.
        Handler(Looper.getMainLooper()).post { if (!held) runQueued() }
        // The parent shadow still records the job, so the scheduler's record stays as before.
        return super.enqueue(job, work)
    }

    companion object {
        val queue = ConcurrentLinkedQueue<Intent>()

        @Volatile
        var held = false

        private var app: Any? = null

        private fun runQueued() {
            if (queue.isEmpty()) return
            // A new service is built on every run; onHandleWork is protected, so it is reached by
            // reflection.
            val service = Robolectric.buildService(SZJobIntentService::class.java).create().get()
            val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            handle.isAccessible = true
            // Runs on the calling thread until the queue is empty, including work enqueued while
            // handling.
            while (true) handle.invoke(service, queue.poll() ?: break)
        }

        /**
         * Idles the main looper until the app's work is done: nothing queued, no network task, request, database write
         * or Room query running, no reply waiting, at two checks in a row (work passes from one thread to the next). A
         * sign-in waits for this, so its sync does not run on into the next test's app.
         */
        fun settle() {
            var quiet = 0
            AppRunner.waitUntil(30000) {
                val idle = queue.isEmpty() && idle(AppExecutors.getInstance().networkIO()) && idle(FuelManager.instance.executorService) &&
                    idle(roomIO) && written() && shadowOf(Looper.getMainLooper()).isIdle
                // Two idle readings in a row are required, because work passed from one pool to
                // another can leave every check idle for a moment.
                quiet = if (idle) quiet + 1 else 0
                quiet == 2
            }
        }

        /**
         * Both pools are cast to ThreadPoolExecutor; any other executor throws ClassCastException.
         */
        private fun idle(executor: Executor) = (executor as ThreadPoolExecutor).let { it.activeCount == 0 && it.queue.isEmpty() }

        /** The pool Room runs its queries and LiveData refreshes on. */
        private val roomIO: Executor by lazy {
            // Read once, by reflection on private fields of ArchTaskExecutor and its default
            // executor.
            val tasks = ArchTaskExecutor::class.java.getDeclaredField("mDefaultTaskExecutor").apply { isAccessible = true }
                .get(ArchTaskExecutor.getInstance())
            DefaultTaskExecutor::class.java.getDeclaredField("mDiskIO").apply { isAccessible = true }.get(tasks) as Executor
        }

        /** Whether the app's single disk thread has run all it was handed so far. */
        private fun written() =
            CountDownLatch(1).also { done -> AppExecutors.getInstance().diskIO().execute { done.countDown() } }.await(5, TimeUnit.SECONDS)

        /** Runs queued work in the service and idles the main looper until the condition holds. */
        fun runUntil(condition: () -> Boolean) = AppRunner.waitUntil(20000) {
            // Each poll first runs whatever work is queued, so work held back earlier is handed on
            // here.
            runQueued()
            condition()
        }

        /**
         * The table name goes into the SQL as given; the count is read from the first row.
         */
        fun rows(table: String): Int =
            BangzuDatabase.getInstance().openHelper.readableDatabase.query("select count(*) from $table").use { it.moveToFirst(); it.getInt(0) }
    }
}
