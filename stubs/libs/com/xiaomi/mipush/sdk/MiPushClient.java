// Stand-in for Xiaomi push MiPushClient: registers the app and records its user accounts; results and messages
// reach the app's PushMessageReceiver as broadcasts in this package. deliver() hands it a pass-through message
// the way the push service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ACCOUNTS = "accounts";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.emptyList(),
                    ErrorCode.ERROR_INVALID_PAYLOAD, "app id or app key missing");
        } else {
            String regId = prefs(context).getString(KEY_REG_ID, null);
            if (regId == null) {
                // The regId is a random UUID, kept in shared preferences so that the same one
                // comes back later. With the real service, the regId comes from the push servers.
                regId = UUID.randomUUID().toString();
                prefs(context).edit().putString(KEY_REG_ID, regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), ErrorCode.SUCCESS, null);
        }
        send(context, PushMessageReceiver.TYPE_REGISTER, result);
    }

    /**
     * category is ignored here; the real client sends it along with the account to the push
     * service.
     */
    public static void setUserAccount(Context context, String userAccount, String category) {
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet(KEY_ACCOUNTS, Collections.emptySet()));
        accounts.add(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
        send(context, PushMessageReceiver.TYPE_COMMAND, new MiPushCommandMessage(COMMAND_SET_ACCOUNT,
                Collections.singletonList(userAccount), ErrorCode.SUCCESS, null));
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ACCOUNTS, Collections.emptySet()));
    }

    public static void deliver(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.TYPE_PASS_THROUGH, message);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void send(Context context, String type, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
