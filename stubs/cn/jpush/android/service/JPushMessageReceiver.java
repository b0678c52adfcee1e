// Stand-in for the JPush SDK (no registry serves it): receives JPushInterface.ACTION_RECEIVE_MESSAGE (declare the
// subclass in the manifest with that action) and hands each operation's answer to the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        JPushMessage message = new JPushMessage(intent.getExtras());
        String operation = intent.getStringExtra("operation");
        if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if ("tags".equals(operation)) {
            onTagOperatorResult(context, message);
        } else if ("checkTag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("mobile".equals(operation)) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "alias result " + message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "tag result " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "check tag result " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "mobile number result " + message);
    }
}
