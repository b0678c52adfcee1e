/*
 * Tests the login screen. It checks that a good login posts one LoginSuccessEvent through
 * EventBus, saves the phone but not the password, and returns RESULT_OK with a token the server
 * accepts. It also checks that a per-user database table is created. Bad input is refused locally
 * with a toast, and a wrong password shows the server's message while the screen stays open.
 * submit pauses before each tap, so it can be called several times in a row.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.BaseApplication;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.database.GoodsDbOpenHelper;
import com.example.lihanqing.truckdriver.event.LoginSuccessEvent;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

public class LoginActivityTest extends AppTest {

    /**
     * greenrobot EventBus finds subscriber methods named onEvent, which is why the class and
     * method are public; count goes up once for each event.
     */
    public static class Logins {
        public int count;

        public void onEvent(LoginSuccessEvent e) {
            count++;
        }
    }

    /** Fills the form and taps 登录 (a pause first: the button ignores taps closer than 500 ms). */
    static void submit(LoginActivity a, String phone, String pwd) throws InterruptedException {
        // 510 ms is just over the 500 ms gap the button needs between taps.
        Thread.sleep(510);
        ((EditText) a.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.login_password)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
    }

    static boolean hasTable(String name) {
        // moveToFirst is true when sqlite_master holds at least one row with that name.
        return GoodsDbOpenHelper.getInstance(BaseApplication.getContext()).getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE name=?", new String[]{name}).moveToFirst();
    }

    @Test
    public void logInSavesTheUserAndReturnsOk() throws Exception {
        post("/v1/member/01", "phone=13700000001&pwd=123456&auth=1");
        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "13700000001", "123456");
        // The activity finishes itself once login succeeds.
        waitFor(login::isFinishing);
        // Unregistered before the asserts, so the subscriber is removed even when an assert fails.
        EventBus.getDefault().unregister(logins);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, logins.count);
        String saved = PreferenceManager.getDefaultSharedPreferences(login).getString("login_info", "");
        assertTrue(saved.contains("13700000001"));
        assertFalse(saved.contains("123456")); // the password is not kept on the phone
        UserInfoManager user = UserInfoManager.getInstance();
        assertTrue(user.getIsLogined());
        assertTrue(post("/v1/member/03", "token=" + user.getToken()).contains("\"returnCode\":0"));
        // Login creates a table named han_ followed by the phone number.
        assertTrue(hasTable("han_13700000001"));
    }

    @Test
    public void refusesBadInputAndShowsTheServersMessage() throws Exception {
        post("/v1/member/01", "phone=13700000002&pwd=123456&auth=1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first three cases are refused without a request, so their toasts are already there;
        // only the wrong password below needs a server reply and a wait.
        submit(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(login, "1370000000", "123456");
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        submit(login, "13700000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, "13700000002", "654321");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfoManager.getInstance().getIsLogined());
    }
}
