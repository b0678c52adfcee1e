/*
 * Sends JPush broadcasts to the app and checks what follows. While MainActivity is paused a system
 * notification is posted, and while it is resumed the unread badge is refreshed. Opening a
 * notification leads to login or to messages depending on whether someone is logged in. push
 * attaches a message and a JSON extra, then idles the main looper so the receiver has run before
 * any assertion. The last test checks that alias and tag results from the SDK are logged under one
 * tag.
 */
package com.example.lihanqing.truckdriver.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class PushReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action) {
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, "新消息").putExtra(JPushInterface.EXTRA_EXTRA, "{\"t\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void vipDays(int days) {
        // days is widened to long before multiplying, and the expiry is given in epoch seconds.
        server.setVip("13900000401", System.currentTimeMillis() / 1000 + days * 86400L); // the stand-in adds a message
    }

    @Test
    public void pushNotifiesInTheBackgroundAndRefreshesTheBadgeInTheForeground() throws IOException {
        logIn("13900000401");
        vipDays(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab0 fragment shows the unread count; setting VIP beforehand gives the user one
        // message.
        TextView badge = main.get().getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.message_count);
        waitFor(() -> "1".equals(badge.getText().toString()));

        // Paused counts as background, so the received broadcast must post a notification, looked
        // up by id 11.
        main.pause();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(11);
        assertEquals("板车兄弟 新消息提醒", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));

        // Cleared so the foreground case can show that no notification is posted.
        nm.cancelAll();
        main.resume();
        // A second VIP change adds a second message, so the badge reaches 2 only if the foreground
        // push triggers a refresh.
        vipDays(2);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED);
        waitFor(() -> "2".equals(badge.getText().toString()));
        assertEquals(0, shadowOf(nm).size());
        main.destroy();
    }

    @Test
    public void anOpenedNotificationLeadsToLoginWhenLoggedOutElseToMessages() throws IOException {
        // Logged out, opening leads to LoginActivity with from set to 8; the default of 0 would
        // not match.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(".activity.LoginActivity 8", login.getComponent().getShortClassName() + " " + login.getIntExtra("from", 0));
        logIn("13900000402");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent messages = shadowOf(app).getNextStartedActivity();
        // Started from the receiver rather than from an activity, so NEW_TASK is required;
        // CLEAR_TOP is asserted together with it.
        assertEquals(".activity.MessageActivity " + (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK),
                messages.getComponent().getShortClassName() + " " + messages.getFlags());
    }

    @Test
    public void aliasAndTagResultsReachTheHandler() {
        // Sequence numbers 7 and 8 come back in the results, which lets the log assertion tell the
        // two calls apart.
        JPushInterface.setAlias(app, 7, "13900000403");
        JPushInterface.setTags(app, 8, Collections.singleton("driver"));
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-TagAlias")) log.append(item.msg).append('\n');
        assertEquals("alias success, sequence=7, alias=13900000403\ntags success, sequence=8, tags=[driver]\n", log.toString());
    }
}
