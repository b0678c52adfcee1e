package com.example.lihanqing.truckdriver.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.LoginActivity;
import com.example.lihanqing.truckdriver.activity.MainActivity;
import com.example.lihanqing.truckdriver.activity.MessageActivity;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles JPush broadcasts by action. Registration, rich-push and connection events are only
 * logged. Received messages and notifications go to dispatchMessage, and an opened notification
 * starts an activity.
 */
public class PushReceiver extends BroadcastReceiver {

    // 拼接所有的 intent extra 数据
    private static String formatExtras(Bundle bundle) {
        String logs = "";
        // Each known key is read with its own typed getter. Bundle.getString returns null for a
        // value stored as int or boolean.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                logs += "\nkey:" + key + ", value:" + bundle.getInt(key);
            }
            else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                logs += "\nkey:" + key + ", value:" + bundle.getBoolean(key);
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is skipped. Malformed JSON is logged, and the remaining keys are
                // still formatted.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    PushLogger.info("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each JSON entry gets its own line. For example, extra {"id":"7"}
                        // produces "key:cn.jpush.android.EXTRA, value: [id - 7]".
                        logs += "\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]";
                    }
                } catch (JSONException e) {
                    PushLogger.error("JIGUANG-Example", "Get message extra JSON error!");
                }

            }
            else {
                logs += "\nkey:" + key + ", value:" + bundle.getString(key);
            }
        }
        return logs;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();

            PushLogger.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                dispatchMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                // The notification id is only logged here. dispatchMessage posts its own
                // notification under a fixed id.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                dispatchMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                if (TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
                    Intent targetIntent = new Intent(context, LoginActivity.class);
                    targetIntent.putExtra("from", 8);
                    // A receiver's Context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(targetIntent);
                } else {
                    Intent i = new Intent(context, MessageActivity.class);
                    // The push bundle is forwarded as is. CLEAR_TOP removes any activities above
                    // an existing MessageActivity instance.
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
                // Read from the intent itself; the state is false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                PushLogger.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                PushLogger.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // Any exception, including one from a missing extras bundle, ends handling with just
            // this log entry.
            PushLogger.error("JIGUANG-Example", "[MyReceiver] onReceive error: " + e);
        }
    }

    //send msg to MainActivity
    private void dispatchMessage(Context context, Bundle bundle) {
        // 应用不在前台时显示通知
        if (!MainActivity.isForeground) {
            // While MainActivity is not in the foreground, only a generic local notification is
            // posted. The message is not broadcast in that case.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
            nb.setContentTitle("板车兄弟").setContentText("新消息提醒").setWhen(System.currentTimeMillis()).setOngoing(false).setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).setSmallIcon(R.drawable.icon_logo_small);

            Notification notification = nb.build();
            // Fixed id 11, so a newer notification replaces the previous one instead of stacking.
            manager.notify(11, notification);
            return;
        }

        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // Delivered through LocalBroadcastManager, so only receivers in this process registered
        // for this action get it.
        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", message);
        // Extras are attached only when they parse as a non-empty JSON object; "{}" and malformed
        // text are both left off.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson.length() > 0) {
                    msgIntent.putExtra("extras", extras);
                }
            } catch (JSONException e) {

            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
