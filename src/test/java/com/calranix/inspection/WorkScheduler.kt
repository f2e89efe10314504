package com.calranix.inspection

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/** Robolectric keeps enqueued work without running it; this hands each item to the app's JobIntentService at once. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class WorkScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        val service = Robolectric.buildService(Class.forName(job.service.className) as Class<Service>).create().get()
        service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, work.intent)
        return JobScheduler.RESULT_SUCCESS
    }
}
