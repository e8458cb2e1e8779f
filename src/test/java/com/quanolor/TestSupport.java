/*
 * Helpers shared by the Robolectric tests. They start and stop the stub API server, store the
 * prefs of a logged-in user, and drive the main looper while real time passes, so answers handed
 * over from background threads get delivered.
 */
package com.quanolor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qbafb.ibrarybasic.SpfUtils;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Runs the app against the in-process stub API server and waits for its answers on the main looper. */
public final class TestSupport {

    public static final String SHOP_URL = "http://shop.example/mall";

    private TestSupport() {
    }

    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        // Port 0 leaves the choice of port to the server; the real port is read back and published
        // in the api.host system property.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs each test against a fresh stub server. */
    public static TestRule serverRule() {
        return new ExternalResource() {
            private ApiServer server;

            @Override
            protected void before() {
                server = startServer();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** Stores the prefs a logged-in user has. */
    public static void login(String wxUserId) {
        Context context = RuntimeEnvironment.getApplication();
        // The tests expect shop links built on SHOP_URL, for example SHOP_URL + "/goods/1".
        SpfUtils.put(context, "wx_user_id", wxUserId);
        SpfUtils.put(context, "docking_shop_url", SHOP_URL);
        SpfUtils.put(context, "user_nickname", wxUserId);
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs everything posted to the main looper, such as callbacks from network
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The limit is ten seconds of wall-clock time, not Robolectric's clock.
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            sleep();
        }
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while idles at least once, even for 0 ms.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
