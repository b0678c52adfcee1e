/*
 * Runs the whole app inside Robolectric against a local TruckServer and captures each screen along
 * the way. Robolectric only records the activities the app starts, so each screen is built by hand
 * from the intent the previous screen recorded. The flow goes from splash and guide to the main
 * tabs, through login and register from the 发货 tab, then goods release from the 发现 tab, and ends
 * on 我的. settle pumps the main looper between steps so server replies can land. show lays each
 * screen out at 480×800, saves a numbered PNG and prints the screen's visible texts.
 */
package com.example.lihanqing.truckdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.activity.LoginActivity;
import com.example.lihanqing.truckdriver.activity.MainActivity;
import com.example.lihanqing.truckdriver.activity.RegisterActivity;
import com.example.lihanqing.truckdriver.activity.ReleaseGoodsActivity;
import com.example.lihanqing.truckdriver.activity.WelcomeActivity;
import com.example.lihanqing.truckserver.TruckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host (Robolectric) from the launcher, against the server stand-in on 127.0.0.1:
 * splash → first-launch guide → MainActivity, a user registered and logged in, then the four tabs.
 * Each screen is printed as text and written as a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppLauncher {
    /**
     * Running count of screens captured; show pre-increments it, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // The port is read back from server.port() instead of being assumed from the 0 passed
        // here.
        TruckServer server = TruckServer.start(0, "src/main/assets/province");
        // Set before any activity is built, so the address is already in place when the first
        // screens are set up.
        System.setProperty("truckdriver.api", "http://127.0.0.1:" + server.port());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "splash");
        // Advances the main looper's clock by 1.5 s and runs whatever falls due in that time, so
        // the next capture shows the welcome activity after that delay.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        show(welcome, "guide");
        welcome.findViewById(R.id.guide_login_tv).performClick();
        // The intent recorded by the guide click becomes the launch intent of a MainActivity built
        // by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        settle();
        show(main, "goods");

        // 发货 needs a login: the tab asks for it, the user registers, which logs in
        main.findViewById(R.id.tab_send).performClick();
        // Kept because receiveResult below must be given the same intent that was started for
        // result; Robolectric uses it to find the request code.
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        show(login, "login");
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.reg_phone)).setText("13900000000");
        ((EditText) register.findViewById(R.id.reg_password)).setText("123456");
        ((EditText) register.findViewById(R.id.confirm_password)).setText("123456");
        show(register, "register");
        register.findViewById(R.id.reg_register).performClick();
        // Each settle sleeps at least 15 × 20 = 300 ms, so 500 rounds cap the wait for
        // registration at about 150 s; after that the flow goes on even if the screen is still
        // open.
        for (int i = 0; i < 500 && !register.isFinishing(); i++) {
            settle();
        }
        // Delivers RESULT_OK for requestCodeHome, so MainActivity.onActivityResult selects the
        // pending 发货 tab now that a token exists.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        settle();
        show(main, "send-goods");
        main.findViewById(R.id.tab_discovery).performClick();
        settle();
        // "tab2" matches the tag that MainActivity.showTab gives the 发现 fragment at index 2.
        View discovery = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        discovery.findViewById(R.id.tv_submit).performClick();
        ReleaseGoodsActivity release = Robolectric.buildActivity(ReleaseGoodsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) release.findViewById(R.id.content)).setText("广东深圳南山到江苏南京鼓楼，整车9.6米，电话13900000000");
        release.findViewById(R.id.btn_submit).performClick();
        settle();
        show(release, "release");
        discovery.findViewById(R.id.search).performClick();
        settle();
        show(main, "discovery");
        main.findViewById(R.id.tab_user).performClick();
        settle();
        show(main, "user");
        server.stop();
    }

    /** Lets the requests reach the stand-in and their answers come back on the main looper. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of running queued main-thread work and then sleeping 20 ms give
        // background requests time to post their replies back.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Measures and lays out the decor view at exactly 480×800 before drawing, because a view
     * hierarchy that was never laid out would draw empty. Files come out as, for example,
     * 04-login.png for the fourth capture.
     */
    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + "):" + texts);
    }

    /**
     * Walks the hierarchy depth first in child order and appends each non-empty TextView text,
     * EditText and button labels included. A view that is not VISIBLE stops the walk for its whole
     * subtree.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
