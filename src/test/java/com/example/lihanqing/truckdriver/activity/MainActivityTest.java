/*
 * Checks that MainActivity's send tab asks for login when there is no member. The tab stays on
 * goods until a login result comes back, and the static isForeground flag follows resume and
 * pause.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsThatNeedATokenAskForLoginFirst() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // isForeground is a static flag, true after resume; the pause below clears it.
        assertTrue(MainActivity.isForeground);
        RadioGroup tabs = main.findViewById(R.id.main_tab_group);

        main.findViewById(R.id.tab_send).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is started for a result with requestCode home, and the checked tab is left on
        // goods.
        assertEquals(MainActivity.requestCodeHome, login.requestCode);
        assertEquals(R.id.tab_goods, tabs.getCheckedRadioButtonId());

        logIn("13700000091");
        // Returning RESULT_OK after logIn makes the activity switch to the send tab on its own.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(R.id.tab_send, tabs.getCheckedRadioButtonId());
        // Pending fragment transactions are run so the visibility checks see the switch.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());

        controller.pause();
        assertFalse(MainActivity.isForeground);
        // This class does not extend GoodsAppTest, so the activity is destroyed here by hand.
        controller.destroy();
    }
}
