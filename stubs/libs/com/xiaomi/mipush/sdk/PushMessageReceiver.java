// Stand-in for Xiaomi push PushMessageReceiver: a broadcast receiver (declared in the manifest for ACTION) that
// hands each delivered message or command result to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_MESSAGE = "message";
    static final String TYPE_PASS_THROUGH = "pass_through";
    static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    static final String TYPE_COMMAND = "command";
    static final String TYPE_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (TYPE_PASS_THROUGH.equals(type)) onReceivePassThroughMessage(context, (MiPushMessage) message);
        else if (TYPE_NOTIFICATION_ARRIVED.equals(type)) onNotificationMessageArrived(context, (MiPushMessage) message);
        else if (TYPE_NOTIFICATION_CLICKED.equals(type)) onNotificationMessageClicked(context, (MiPushMessage) message);
        else if (TYPE_COMMAND.equals(type)) onCommandResult(context, (MiPushCommandMessage) message);
        else if (TYPE_REGISTER.equals(type)) onReceiveRegisterResult(context, (MiPushCommandMessage) message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * Nothing in this stub calls it; the Xiaomi push SDK calls it when the app lacks permissions
     * the push service needs.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
