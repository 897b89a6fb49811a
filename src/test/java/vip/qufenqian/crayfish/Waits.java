package vip.qufenqian.crayfish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: runs the main looper (and its clock) while the app's requests reach the server. */
public final class Waits {
    private Waits() {
    }

    /** Lets real time pass for the worker threads and 50 ms of main-looper time per step until cond holds. */
    public static void until(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("waited in vain for " + what, cond.getAsBoolean());
    }
}
