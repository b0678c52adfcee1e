/*
 * Calls a() and b() from a worker thread and checks that each takes effect only once the main
 * looper runs. After the first idle the dialog appears and is not cancelable; after the second it
 * closes.
 */
package com.alipay.sdk.g;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.example.lihanqing.truckdriver.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoadingDialogTest extends AppTest {
    /**
     * join waits for the call to return, so the assertions that follow see only what the call
     * posted.
     */
    private static void fromWorker(Runnable call) throws InterruptedException {
        Thread worker = new Thread(call);
        worker.start();
        worker.join();
    }

    @Test
    public void showsAndDismissesOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        a loading = new a(activity, "正在加载...", false);
        fromWorker(loading::a);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Matches the false passed as the constructor's third argument.
        assertFalse(shadowOf(dialog).isCancelable());
        fromWorker(loading::b);
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
