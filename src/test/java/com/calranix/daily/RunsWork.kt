package com.calranix.daily

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.JobIntentService
import com.calranix.service.SZJobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * Robolectric's JobScheduler only records work; this one hands each enqueued intent to SZJobIntentService
 * (from the main thread, whichever thread enqueued it), as the system does. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class RunsWork : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo?, work: JobWorkItem?): Int {
        val intent = work!!.intent
        Handler(Looper.getMainLooper()).post {
            val service = Robolectric.buildService(SZJobIntentService::class.java).create().get()
            JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
        }
        return super.enqueue(job, work)
    }
}
