/*
 * Tests for the rename screen. One reaches it from the user centre through the profile screen,
 * saves a name, and checks that the name shows on the profile screen, on the user tab and on the
 * server. The other checks that blank and whitespace-only names are refused without the screen
 * finishing.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RenameActivityTest extends AppTest {

    /** Types the name and taps 保存 (the bar ignores taps closer than 500 ms). */
    private static void save(RenameActivity a, String name) throws InterruptedException {
        // The sleep precedes every save so consecutive saves in one test clear the 500 ms guard on
        // the bar's button.
        Thread.sleep(510);
        ((EditText) a.findViewById(R.id.name)).setText(name);
        a.findViewById(R.id.nav_right_tv).performClick();
    }

    @Test
    public void renameReachesTheServerAndTheUserCentre() throws Exception {
        logIn("13700000041");
        ActivityController<MainActivity> main = UserFragmentTest.openUserTab();
        UserInfoActivity info = UserInfoActivityTest.open(main);
        info.findViewById(R.id.ll_name).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, next).setup().get();
        save(rename, "张师傅");
        // Saving goes to the server first, so the test polls until the screen finishes.
        waitFor(rename::isFinishing);
        // The rename screen's real result code is delivered to the profile screen, which must then
        // show the new name.
        shadowOf(info).receiveResult(next, shadowOf(rename).getResultCode(), null);
        assertEquals("张师傅", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // The user tab, still open in MainActivity, must show the new name too without being
        // tapped again.
        assertEquals("张师傅", UserFragmentTest.text(main.get(), R.id.user_name));
        assertTrue(post("/v1/member/03", "token=" + UserInfoManager.getInstance().getToken()).contains("\"realName\":\"张师傅\""));
        main.destroy();
    }

    @Test
    public void refusesAnEmptyName() throws Exception {
        logIn("13700000042");
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class).setup().get();
        save(rename, "");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // A name made only of spaces is refused like an empty one.
        save(rename, "  ");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        // After both refusals the locally held name is still the empty one the fresh account had.
        assertEquals("", UserInfoManager.getInstance().getName());
    }
}
