package com.example.lihanqing.truckdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckserver.TruckServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Runs the app against the server stand-in on 127.0.0.1, one server for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static TruckServer server;

    @Before
    public void pointAppAtStandIn() throws IOException {
        if (server == null) {
            server = TruckServer.start(0, "src/main/assets/province");
            System.setProperty("truckdriver.api", "http://127.0.0.1:" + server.port());
        }
        UserInfoManager.getInstance().clear();
    }

    /** Lets the main looper run until the condition holds (xUtils answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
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
}
