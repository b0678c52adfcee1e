/*
 * Tests for the 我的 tab of MainActivity. Its static helpers open MainActivity, tap the tab and read
 * text views, and the rename and profile tests reuse them. One test checks that the tab shows the
 * phone, verification state and membership end date, that each link opens its screen, and that
 * quitting ends the login both locally and on the server. Another checks that an expired token
 * leads to login. A third checks that a trial granted on the VIP screen appears on the still-open
 * tab.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserFragmentTest extends AppTest {

    /** MainActivity with its 我的 tab tapped. */
    static ActivityController<MainActivity> openUserTab() {
        return tapUserTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static ActivityController<MainActivity> tapUserTab(ActivityController<MainActivity> main) {
        ((RadioGroup) main.get().findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        // Idling the main looper runs the work posted by the tap so callers can read the tab's
        // views straight away.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void assertOpens(MainActivity main, int link, Class<?> screen) {
        main.findViewById(link).performClick();
        // getNextStartedActivity consumes the intent, so each link is checked against its own
        // start.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userTabShowsTheProfileOpensEachLinkAndQuits() throws Exception {
        logIn("13700000021");
        // The end is in Unix seconds: 30 days is 30 × 24 × 3600 = 2,592,000 seconds ahead of now.
        long end = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        server.setVip("13700000021", end);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> UserInfoManager.getInstance().getIsExpen() == 1);  // the 货源 tab learnt of it
        // Adding 365 × 24 × 3600 = 31,536,000 seconds after MainActivity has read the first end
        // date checks that the tab asks the server again rather than reusing that earlier value.
        end += 365 * 24 * 3600;
        server.setVip("13700000021", end);  // renewed
        MainActivity main = tapUserTab(controller).get();
        waitFor(() -> text(main, R.id.mobile).equals("注册手机号: 13700000021"));
        assertEquals("未认证", text(main, R.id.term_of_validity));
        // The end is multiplied by 1000 because Date takes milliseconds, then formatted as
        // yyyy-MM-dd to match the tab's text.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(end * 1000));
        assertEquals("会员有效期至" + day, text(main, R.id.have_identification));

        assertOpens(main, R.id.user_info, UserInfoActivity.class);
        assertOpens(main, R.id.open_VIP, OpenVIPActivity.class);
        assertOpens(main, R.id.my_identification, VerifyActivity.class);
        assertOpens(main, R.id.my_favorite, CollectionActivity.class);
        assertOpens(main, R.id.report_and_suggest, ReportActivity.class);
        assertOpens(main, R.id.about_us, AboutUsActivity.class);

        String token = UserInfoManager.getInstance().getToken();
        main.findViewById(R.id.btn_quit).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Quitting must open login for a result under MainActivity.requestCodeHome.
        assertEquals(MainActivity.requestCodeHome, login.requestCode);
        assertNull(UserInfoManager.getInstance().getToken());
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("login_info", null));
        // The server ends the old token asynchronously, so the test polls until member/03 answers
        // returnCode 99 for it; the lambda wraps post's checked exception because the condition
        // cannot throw one.
        waitFor(() -> {
            try {
                return post("/v1/member/03", "token=" + token).contains("\"returnCode\":99");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        controller.destroy();
    }

    @Test
    public void anExpiredTokenLeadsToLogin() throws Exception {
        logIn("13700000022");
        post("/v1/member/02", "phone=13700000022&pwd=123456");  // a login elsewhere ends this token
        ActivityController<MainActivity> controller = openUserTab();
        MainActivity main = controller.get();
        // The toast follows the tab's failed request, so it is polled before the started screen
        // and cleared login data are checked.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserInfoManager.getInstance().getToken());
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("login_info", null));
        controller.destroy();
    }

    @Test
    public void aTrialGrantedOnTheVipScreenShowsOnTheUserTab() throws Exception {
        logIn("13700000023");
        ActivityController<MainActivity> controller = openUserTab();
        MainActivity main = controller.get();
        waitFor(() -> text(main, R.id.have_identification).equals("立即开通"));
        // The VIP screen is taken to stopped, as if the user had left it to share.
        ActivityController<OpenVIPActivity> vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().pause().stop();
        SharedPreferencesUtil.saveBoolean(main, "share_success", true);  // as WXEntryActivity records a share
        // Bringing the VIP screen back to the foreground is the step after which the still-open
        // user tab must change to a trial end date.
        vip.restart().start().resume();
        waitFor(() -> text(main, R.id.have_identification).startsWith("试用至"));
        vip.destroy();
        controller.destroy();
    }
}
