package com.melnenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnenia.lifepayrp750xdemo.TestData;

import java.util.concurrent.Callable;

import payserver.PaymentServer;

/**
 * What the tests share: one payment-server stand-in per test JVM, reached through the library's
 * melnenia.server setting, with the demo's account; and waiting for work that ends on other
 * threads while the paused main looper runs.
 */
public final class TestSupport {
    private static PaymentServer server;

    private TestSupport() {
    }

    public static synchronized PaymentServer server() {
        if (server == null) {
            server = PaymentServer.start(0, TestData.LOGIN + ":" + TestData.PASSWORD + ":ООО Ромашка:7701234567");
            System.setProperty("melnenia.server", server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
