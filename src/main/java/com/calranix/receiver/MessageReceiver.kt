/*
 * Handles callbacks from the MiPush SDK's PushMessageReceiver. Pass-through payloads are parsed
 * from JSON into Message records, stored in the local database and shown as notifications. Command
 * and registration results are matched by command name to update this receiver's registration,
 * alias, account, topic and accept-time fields and to pick a localized status text. A successful
 * registration also binds the push account to the stored user id.
 */
package com.calranix.receiver

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.calranix.R
import com.calranix.base.AppExecutors
import com.calranix.base.SZApplication
import com.calranix.data.BangzuDatabase
import com.calranix.data.Message
import com.calranix.notify.NotifyManager
import com.calranix.storage.Preference
import com.calranix.utils.CLog
import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import java.text.SimpleDateFormat
import java.util.Date

class MessageReceiver : PushMessageReceiver() {
    /**
     * These hold the last values the push service reported to this receiver instance; each is set
     * from the command arguments on a matching success and left unchanged on failure.
     */
    private var mRegId: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    private var mAlias: String? = null
    private var mAccount: String? = null
    private var mTopic: String? = null

    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        CLog.v("ximipush onReceivePassThroughMessage is called. $message")
        // Any exception here, including malformed JSON in the payload, is caught and discarded, so
        // that message is neither stored nor shown.
        try {
            var msg = Gson().fromJson<Message>(message.content,Message::class.java)
            // The push message id replaces any id from the payload, and the current user's id is
            // written into the record.
            msg.id = message.messageId;
            msg.userId = Preference.userID;
            // The insert runs on the disk executor while the notification below is posted at once,
            // so the notification can appear before the row is written.
            AppExecutors.getInstance().diskIO().execute(Runnable() {
                run {
                    var dao = BangzuDatabase.getInstance().BangzuDao();
                    dao.insertMessage(msg);
                }

            })
            NotifyManager.getInstance().showNotify(msg);
        } catch (e: Exception) {

        }

    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        CLog.v("ximipush onNotificationMessageClicked is called. $message")
        val log = context.getString(
            R.string.click_notification_message, message.content
        )
        // Topic takes precedence: alias is recorded only when the message carries no topic.
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        }
        val msg = android.os.Message.obtain()
        if (message.isNotified()) {
            msg.obj = log
        }
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        CLog.v("ximipush onNotificationMessageArrived is called. $message")
        val log = context.getString(
            R.string.arrive_notification_message, message.content
        )
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        }
        val msg = android.os.Message.obtain()
        msg.obj = log
    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        CLog.v("ximipush onCommandResult is called. $message")
        val command = message.command
        val arguments = message.commandArguments
        // cmdArg1 and cmdArg2 are the first two command arguments, or null when the list is
        // shorter.
        val cmdArg1 =
            if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 =
            if (arguments != null && arguments.size > 1) arguments[1] else null
        var log: String? = ""
        // Each known command stores cmdArg1 in its field only on success and picks the matching
        // success or failure string, with failures showing message.reason; an unrecognised command
        // uses the reason alone.
        if (MiPushClient.COMMAND_REGISTER == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mRegId = cmdArg1
                log = context.getString(R.string.register_success)
            } else {
                log = context.getString(R.string.register_fail)
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mAlias = cmdArg1
                log = context.getString(R.string.set_alias_success, mAlias)
            } else {
                log = context.getString(R.string.set_alias_fail, message.reason)
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mAlias = cmdArg1
                log = context.getString(R.string.unset_alias_success, mAlias)
            } else {
                log = context.getString(R.string.unset_alias_fail, message.reason)
            }
        } else if (MiPushClient.COMMAND_SET_ACCOUNT == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mAccount = cmdArg1
                log = context.getString(R.string.set_account_success, mAccount)
            } else {
                log = context.getString(R.string.set_account_fail, message.reason)
            }
        } else if (MiPushClient.COMMAND_UNSET_ACCOUNT == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mAccount = cmdArg1
                log = context.getString(R.string.unset_account_success, mAccount)
            } else {
                log = context.getString(R.string.unset_account_fail, message.reason)
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mTopic = cmdArg1
                log = context.getString(R.string.subscribe_topic_success, mTopic)
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.reason)
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mTopic = cmdArg1
                log = context.getString(R.string.unsubscribe_topic_success, mTopic)
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.reason)
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                // Accept time comes as two arguments, start then end, and both are filled into the
                // success string.
                mStartTime = cmdArg1
                mEndTime = cmdArg2
                log = context.getString(
                    R.string.set_accept_time_success,
                    mStartTime,
                    mEndTime
                )
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.reason)
            }
        } else {
            log = message.reason
        }
        val msg = android.os.Message.obtain()
        msg.obj = log
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        CLog.v("ximipush onReceiveRegisterResult is called. $message")
        val command = message.command
        val arguments = message.commandArguments
        val cmdArg1 =
            if (arguments != null && arguments.size > 0) arguments[0] else null
        var log: String? = ""
        // Only the register command is handled here; any other command yields only the reason
        // text.
        if (MiPushClient.COMMAND_REGISTER == command) {
            if (message.resultCode == ErrorCode.SUCCESS.toLong()) {
                mRegId = cmdArg1
                log = context.getString(R.string.register_success)
                // After a successful registration, the push account is set to the stored user id
                // converted to a string, with null as the third argument.
                MiPushClient.setUserAccount(
                    SZApplication.instance,
                    Preference.userID.toString(),
                    null
                );
            } else {
                log = context.getString(R.string.register_fail)
            }
        } else {
            log = message.reason
        }
        val msg = android.os.Message.obtain()
        msg.obj = log
    }

    override fun onRequirePermissions(context: Context, permissions: Array<String>) {
        super.onRequirePermissions(context, permissions)
        CLog.e("ximipush onRequirePermissions is called. need permission" + arrayToString(permissions));
    }

    fun arrayToString(strings: Array<String>): String {
        // Starts from a single space and adds each element followed by a space, so ["a","b"] gives
        // " a b " and an empty array gives " ".
        var value = " "
        for (s in strings) {
            value = "$value$s "
        }
        return value
    }

    companion object {
        private fun getSimpleDate(): String {
            // hh is the 12-hour hour field and the pattern has no AM/PM marker, so 14:05:09 on 3
            // March formats as 03-03 02:05:09.
            val format = SimpleDateFormat("MM-dd hh:mm:ss")
            return format.format(Date())
        }
    }
}
