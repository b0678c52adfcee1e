package com.example.lihanqing.truckdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.example.lihanqing.truckdriver.activity.LoginActivity;

import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckserver.TruckServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Runs the app against the server stand-in on 127.0.0.1, one server a Robolectric sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static TruckServer server;

    @Before
    public void pointAppAtStandIn() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port. port() reports the one chosen.
            server = TruckServer.start(0, "src/main/assets/province");
        }
        // a test class with another Robolectric set-up has its own sandbox, and so its own server
        System.setProperty("truckdriver.api", "http://127.0.0.1:" + server.port());
        // Each test starts logged out.
        UserInfoManager.getInstance().clear();
    }

    /** Lets the main looper run until the condition holds (xUtils answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s with 20 ms pauses, so there are at most about 500 checks. The
        // condition is checked before the first idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A form POST straight to the stand-in, for a test's own setup; answers the raw JSON. */
    protected static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("truckdriver.api") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here on an HTTP status of 400 or more.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers the phone on the stand-in (password 123456) and logs in through LoginActivity. */
    protected static void logIn(String phone) throws IOException {
        // The answer is not checked. The login below is what the test waits on.
        post("/v1/member/01", "phone=" + phone + "&pwd=123456&auth=0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity finishes only after a successful login, so a failed login ends in the
        // timeout.
        waitFor(login::isFinishing);
    }

    /** Submits a valid verification for the token (multipart, as VerifyActivity sends it), reviewed after the delay. */
    protected static void verify(String token, long reviewDelayMs) throws IOException {
        long keep = server.reviewDelayMs;
        server.reviewDelayMs = reviewDelayMs;
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("truckdriver.api") + "/v1/authentication/02").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        String part = "--b\r\nContent-Disposition: form-data; name=";
        // The boundary "b" must match the header. Each part starts with "--b", the body ends with
        // "--b--", and lines end in CRLF.
        String body = part + "\"token\"\r\n\r\n" + token + "\r\n" + part + "\"realName\"\r\n\r\n张三\r\n" + part
                + "\"idCard\"\r\n\r\n11010519491231002X\r\n" + part + "\"img\"; filename=\"a.jpg\"\r\n\r\njpg\r\n--b--\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the answer waits until the server has handled the upload, so restoring the delay
        // afterwards cannot affect it.
        c.getInputStream().close();
        server.reviewDelayMs = keep; // its review time is already set
    }
}
