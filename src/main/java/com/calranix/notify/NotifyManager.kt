/*
 * Posts the app's notifications from one shared instance, and building that instance registers the
 * notification channel. showNotify turns a received Message into a notification that opens the
 * message when tapped. showUpdateNotify posts an app-update notice. Both are built with
 * NotificationCompat on the same channel and group and posted through NotificationManagerCompat,
 * and clearNotify removes a notification by id. Message notifications get ids derived from the
 * message, so several can be shown at once, while the update notice always reuses one fixed id.
 */
package com.calranix.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calranix.R
import com.calranix.base.SZApplication
import com.calranix.data.Message
import com.calranix.data.Version
import com.calranix.utils.ActivityHelper
import com.calranix.utils.MessageHelper

class NotifyManager {
    val app = SZApplication.instance
    val manager: NotificationManagerCompat = NotificationManagerCompat.from(app)
    /**
     * channelIds, channelNames, channelDesp and importance are parallel arrays read at the same
     * index, so a new channel needs an entry at the same position in all four.
     */
    val channelIds = arrayOf(NOTIFY)
    val channelNames = arrayOf(R.string.notify)
    val channelDesp = arrayOf(R.string.notify_desc)
    val importance = arrayOf(NotificationManager.IMPORTANCE_DEFAULT)
    val handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        @Volatile
        private var INSTANCE: NotifyManager? = null
        // The first call creates the instance, and its init registers the channel; once INSTANCE
        // is set, calls return the stored object.
        fun getInstance(): NotifyManager = INSTANCE ?: synchronized(this) {
            INSTANCE = NotifyManager()
            INSTANCE as NotifyManager
        }

        const val NOTIFY = "notify"

        const val NOTIF_ID_GROUP: Int = 1

        const val NOTIFY_UPDATE_ID: Int = 11

        const val ICON_ID = R.mipmap.ic_launcher
    }

    init {
        createNotificationChannel()
    }

    /**
     * 创建notification Channel
     */
    private fun createNotificationChannel() {
        // Channels exist only from API 26, so older releases skip registration and post without
        // one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val len = channelIds.size
        for (i in 0 until len) {
            val channelName = app.getString(channelNames[i])
            val channelDesp = app.getString(channelDesp[i])
            val importance = importance[i]
            val notificationChannel =
                NotificationChannel(channelIds[i], channelName, importance).apply {
                    description = channelDesp
                }
            val notificationManager =
                app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    fun showNotify(message: Message) {
        // Without primaryValue no notification id can be formed, so the message is dropped without
        // a notification.
        if (message.primaryValue == null) {
            return
        }
        val intent = MessageHelper.getMessageIntent(app, message)
        // The id is also the PendingIntent request code, so each message keeps its own tap intent;
        // primaryValue 42 and messageType 3 give 4203, and pairs stay distinct only while
        // messageType lies between 0 and 99.
        val id: Int = message.primaryValue!! * 100 + message.messageType

        val notification = NotificationCompat.Builder(app, NOTIFY)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(app.getString(MessageHelper.getMessageTitleRes(message)))
            .setContentText(message.messageContent)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    app,
                    id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setGroup(NOTIFY)
            .build()
        manager.notify(id, notification)
    }

    fun showUpdateNotify(data: Version) {
        val url = data.fileUrl
        if (url.isNullOrEmpty()) {
            return
        }
        var title = app.getString(R.string.notify_update)
        val intent = ActivityHelper.getMessageUpdateIntent(app, data.fileUrl!!)

        // Request code 0 plus the fixed NOTIFY_UPDATE_ID mean a newer version notice replaces the
        // previous notification and, through FLAG_UPDATE_CURRENT, its intent extras.
        val notification = NotificationCompat.Builder(app, NOTIFY)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(data.updateRemark)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    app,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setGroup(NOTIFY)
            .build()
        manager.notify(NOTIFY_UPDATE_ID, notification)
    }

    /**
     * Pass the id computed in showNotify or NOTIFY_UPDATE_ID; an id with nothing posted has no
     * effect.
     */
    fun clearNotify(id: Int) {
        val notificationManager =
            app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }
}
