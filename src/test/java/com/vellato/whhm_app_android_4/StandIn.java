package com.vellato.whhm_app_android_4;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;

import stubserver.StubServer;

/** For the tests: the server stand-in in this process, and the main looper run until a condition holds. */
public final class StandIn {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private StandIn() {
    }

    /** Starts the stand-in afresh from its seed data and points every host the app names at it. */
    public static void start() throws IOException {
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper (network answers arrive from other threads) until the condition holds. */
    public static void idleUntil(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
