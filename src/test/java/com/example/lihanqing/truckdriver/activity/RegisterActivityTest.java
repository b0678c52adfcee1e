/*
 * Robolectric tests drive the registration screen against the backend that AppTest's post helper
 * reaches. The first test registers from the login screen and checks the new account in several
 * places: on the server, in a local table, and in the results passed back to login. The second
 * walks the form's refusals in order and then a phone number that is already taken. The third taps
 * the agreement link and follows it into the page that shows it. Every submit first waits past the
 * button's 500 ms tap guard.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    /** Fills the form and taps 注册 (the button ignores taps closer than 500 ms). */
    private static void submit(RegisterActivity a, String phone, String pwd, String again) throws InterruptedException {
        // The sleep comes before the fields are filled so back-to-back submits in one test land
        // more than 500 ms apart; without it a later tap is dropped and the toast assertions read
        // the previous message.
        Thread.sleep(510);
        ((EditText) a.findViewById(R.id.reg_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.reg_password)).setText(pwd);
        ((EditText) a.findViewById(R.id.confirm_password)).setText(again);
        a.findViewById(R.id.reg_register).performClick();
    }

    @Test
    public void registerFromLoginThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // RegisterActivity is built from the intent the login screen recorded, so it gets the same
        // extras as a real launch, and that intent is handed back to login below.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // This choice is made before submitting because the later assertion that the server stores
        // identity "2" expects it to travel with the registration.
        reg.findViewById(R.id.ll_car_cargo).performClick();
        submit(reg, "13700000011", "abc123", "abc123");
        // Registration completes off the test thread, so the test polls until the screen has
        // called finish.
        waitFor(reg::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        UserInfoManager user = UserInfoManager.getInstance();
        assertEquals("13700000011", user.getPhone());
        assertTrue(post("/v1/member/03", "token=" + user.getToken()).contains("\"identity\":\"2\""));
        // The local table named after the phone is polled because it can appear after the screen
        // has already finished.
        waitFor(() -> LoginActivityTest.hasTable("han_13700000011"));
        // Delivering RESULT_OK to login, as the system does on return, must make login finish with
        // RESULT_OK as well.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void refusesBadInputAndATakenPhone() throws Exception {
        // The number is registered straight through the API so the form's last case meets a taken
        // phone.
        post("/v1/member/01", "phone=13700000012&pwd=123456&auth=1");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone, password and confirmation checks are asserted without waiting, so each of
        // these refusals must be raised synchronously by the tap itself.
        submit(reg, "", "123456", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(reg, "2365550001", "123456", "123456");
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        submit(reg, "13700000013", "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(reg, "13700000013", "123456", "");
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        submit(reg, "13700000013", "123456", "1234567");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        submit(reg, "13700000012", "123456", "123456");
        // Only the taken-number refusal comes back from the server, so only it is polled.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        // 13700000013 was used only in refused attempts; a login with it must not answer
        // returnCode 0, which shows none of them created the account.
        assertFalse(post("/v1/member/02", "phone=13700000013&pwd=123456").contains("\"returnCode\":0"));
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView agreement = reg.findViewById(R.id.agreement);
        Spanned text = (Spanned) agreement.getText();
        // The agreement text carries a ClickableSpan; calling the first span's onClick acts like
        // tapping the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("extra_agreement_url");
        assertTrue(url.endsWith("/agreement.html"));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        // The agreement screen must load exactly the URL it was handed in extra_agreement_url.
        assertEquals(url, shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
