// Stand-in for MiPush SDK: com.xiaomi.mipush.sdk.MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Registration and topics are answered here, without Xiaomi's servers, by a broadcast to the app's
 * PushMessageReceiver (action RECEIVE_MESSAGE); a message handed to deliverMessage reaches it the same way.
 */
public final class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_RESULT_CODE = "mipush_result_code";
    static final String EXTRA_ARGUMENTS = "mipush_arguments";
    static final String EXTRA_CONTENT = "mipush_content";

    private MiPushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }

    /** The reg id is made once per install and kept. */
    public static void registerPush(Context context, String appId, String appKey) {
        // appId and appKey are ignored here and the reg id is a random local value; the real
        // client registers with Xiaomi's push service using them and gets its reg id from that
        // service.
        String regId = prefs(context).getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("reg_id", regId).apply();
        }
        sendCommand(context, COMMAND_REGISTER, regId);
    }

    public static void subscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<>(prefs(context).getStringSet("topics", Collections.emptySet()));
        topics.add(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        sendCommand(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<>(prefs(context).getStringSet("topics", Collections.emptySet()));
        topics.remove(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        sendCommand(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet("topics", Collections.emptySet()));
    }

    /** True where Xiaomi's system push service is installed. */
    public static boolean shouldUseMIUIPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands a pass-through message to the app's receiver. */
    public static void deliverMessage(Context context, String content) {
        send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_CONTENT, content));
    }

    private static void sendCommand(Context context, String command, String argument) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(argument);
        // Result code 0 is MiPush's success code, so every command here reports success, whereas
        // the real client reports the outcome the push service returns.
        send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_COMMAND, command)
                .putExtra(EXTRA_RESULT_CODE, 0L).putStringArrayListExtra(EXTRA_ARGUMENTS, arguments));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
