/*
 * Drives WelcomeActivity under Robolectric. Each launch shows a splash, and only after the main
 * looper has idled past it does the screen either show the guide or start MainActivity and finish.
 * The guide is expected only on the first launch in a test, so a launch that is left during the
 * splash must not use up that first showing.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.view.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class WelcomeActivityTest extends AppTest {

    /**
     * Checks that the guide is absent right after setup, then runs 1500 ms of main-looper time so
     * the delayed step fires before the caller looks at the screen.
     */
    private static WelcomeActivity launchPastSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(welcome.findViewById(R.id.guide));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return welcome;
    }

    /**
     * Pops the next started intent, so a second call on the same activity gets null and fails at
     * getComponent.
     */
    private static Intent nextStarted(WelcomeActivity welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return next;
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesSkipIt() {
        WelcomeActivity first = launchPastSplash();
        assertEquals(View.VISIBLE, first.findViewById(R.id.guide).getVisibility());
        // Tapping the guide's login text is a second way out of the guide, and it must also open
        // MainActivity and finish the welcome screen.
        first.findViewById(R.id.guide_login_tv).performClick();
        nextStarted(first);

        // The first launch's record that the guide was seen must persist, so this launch goes
        // straight through.
        WelcomeActivity second = launchPastSplash();
        assertNull(second.findViewById(R.id.guide));
        nextStarted(second);
    }

    @Test
    public void leavingDuringTheSplashOpensNothing() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back and a full teardown during the splash; the idle that follows checks that the
        // pending step starts nothing once the activity is gone.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(View.VISIBLE, launchPastSplash().findViewById(R.id.guide).getVisibility()); // the guide is still to come
    }

    @Test
    public void finishingTheGuideOpensTheMainScreen() {
        WelcomeActivity welcome = launchPastSplash();
        AdView guide = welcome.findViewById(R.id.guide);
        // Setting an index one past the last page must count as finishing the guide.
        guide.setDisplayedChild(guide.getChildCount());
        // Hands the forwarded intent to a real MainActivity, so the test also checks which tab
        // that intent opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(welcome)).setup().get();
        // Fragments are added after setup, so the check waits until at least one exists.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof FindGoodsFragment);
    }
}
