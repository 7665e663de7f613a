package com.melrerio.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The app answers the servers on background threads and hands results to the main looper, which
 * Robolectric only runs when told: run it until the condition holds.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        until(what, 20_000, condition);
    }

    public static void until(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Device.tick(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
