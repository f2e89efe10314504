/*
 * Maps a Message's numeric messageType to the icon, title string and Intent used to show it. All
 * three functions use the same type codes: 1, 21 and 11 to 14 each get their own icon, title and
 * screen. Codes 31 to 37 share one warning title and one warning screen but differ in icon. Any
 * other code gets a generic warning icon and the notify title, and it opens the main screen only
 * when fromNotify is true.
 */
package com.calranix.utils

import android.content.Context
import android.content.Intent

import com.calranix.R
import com.calranix.data.Message

object MessageHelper {

    // messageLevel 1 selects the red variant of a warning icon
    fun getMessageIcon(message: Message): Int {
        return when (message.messageType) {
            1 -> R.drawable.ic_msg_notice
            21 -> R.drawable.ic_msg_study
            11 -> R.drawable.ic_msg_progress
            // Types 12 and 13 always use the red icon, while types 35 and 36 pick the red or
            // yellow variant of the same icon by messageLevel.
            12 -> R.drawable.ic_msg_safety_red
            13 -> R.drawable.ic_msg_quality_red
            14 -> R.drawable.ic_msg_breakpoint
            31 -> {
                if (message.messageLevel == 1) R.drawable.ic_msg_tower_red else R.drawable.ic_msg_tower_yellow
            }
            32 -> {
                if (message.messageLevel == 1) R.drawable.ic_msg_elevator_red else R.drawable.ic_msg_elevator_yellow
            }
            33 -> {
                if (message.messageLevel == 1) R.drawable.ic_msg_environment_red else R.drawable.ic_msg_environment_yellow
            }
            34 -> {
                if (message.messageLevel == 1) R.drawable.ic_msg_health_red else R.drawable.ic_msg_health_yellow
            }
            35 -> {
                if (message.messageLevel == 1) R.drawable.ic_msg_safety_red else R.drawable.ic_msg_safety_yellow
            }
            36 -> {
                if (message.messageLevel == 1) R.drawable.ic_msg_quality_red else R.drawable.ic_msg_quality_yellow
            }
            37 -> {
                // If the level is not 1, type 37 falls back to the plain progress icon that type
                // 11 also uses. For example, type 37 with level 2 shows ic_msg_progress.
                if (message.messageLevel == 1) R.drawable.ic_msg_progress_red else R.drawable.ic_msg_progress
            }
            else -> R.drawable.ic_msg_warning
        }
    }

    fun getMessageTitleRes(message: Message): Int {
        return when (message.messageType) {
            1 -> R.string.notice
            21 -> R.string.task_study
            11 -> R.string.message_progress_update
            12 -> R.string.safety_inspection
            13 -> R.string.quality_inspection
            14 -> R.string.break_point_check
            31, 32, 33,
            34, 35, 36,
            37 -> R.string.quick_entry_warning
            else -> R.string.notify
        }
    }

    /**
     * Every branch except 11 and the fallback dereferences primaryValue with !!, so those types
     * need a non-null primaryValue or the call throws NullPointerException. The fallback returns
     * null when fromNotify is false, and fromNotify defaults to true.
     */
    fun getMessageIntent(context: Context, message: Message, fromNotify: Boolean = true) : Intent? {
        return when (message.messageType) {
            1 -> ActivityHelper.getMessageNoticeIntent(context, message.primaryValue!!, message.id)
            21 -> ActivityHelper.getMessagePaperIntent(context, message.primaryValue!!, message.id)
            // Type 11 passes neither primaryValue nor the message id.
            11 -> ActivityHelper.getMessageProgressIntent(context)
            12 -> ActivityHelper.getMessageSafetyIntent(context, message.primaryValue!!, message.id)
            13 -> ActivityHelper.getMessageQualityIntent(context, message.primaryValue!!, message.id)
            14 -> ActivityHelper.getMessageBreakPointIntent(context, message.primaryValue!!, message.id)
            31, 32, 33,
            34, 35, 36,
            37 -> ActivityHelper.getMessageWarningIntent(context, message.primaryValue!!, message.id)
            else -> if (fromNotify) ActivityHelper.getMessageMainIntent(context, message.id) else null
        }
    }
}
