/*
 * Polling helpers for app code that works on background threads. until() and idleUntil() alternate
 * short real sleeps with main-looper turns, the first moving the clock and the second not, and
 * fail with the given name once their limit runs out. coinsOnServer() and requestsAnswered() build
 * on them to wait for a fresh balance or for every request to finish.
 */
package vip.qufenqian.crayfish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ran4.blxg1.vyvoyupbspwevl.user.UserManager;

/** Test support: runs the main looper (and its clock) while the app's requests reach the server. */
public final class Waits {
    private Waits() {
    }

    /** Lets real time pass for the worker threads and 50 ms of main-looper time per step until cond holds. */
    public static void until(String what, BooleanSupplier cond) throws InterruptedException {
        // At most 600 turns: about 3 s of real sleep and 30 s of looper time.
        for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition met on the last turn still passes.
        assertTrue("waited in vain for " + what, cond.getAsBoolean());
    }

    /** As until, with the main looper's clock standing: for screens whose animations must not move on. */
    public static void idleUntil(String what, BooleanSupplier cond) throws InterruptedException {
        // At most 1000 turns, about 5 s of real sleep, with the clock never moving.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain for " + what, cond.getAsBoolean());
    }

    /**
     * The balance as the answer to a load of the caller's own has it, read in the load's callback:
     * answers to earlier requests, still on their way, may change the cached balance after it.
     */
    public static int coinsOnServer() throws InterruptedException {
        UserManager users = UserManager.getInstance();
        // A one-slot array lets the callback set the value; null means no answer yet.
        Integer[] coins = new Integer[1];
        users.loadUserInfo(() -> coins[0] = users.getCoins(), 0);
        until("balance", () -> coins[0] != null);
        return coins[0];
    }

    /**
     * Waits until no request is on its way (every "api-request" worker waits for a task), then
     * delivers the answers: for tests that set a cached value that an earlier load must not replace.
     */
    public static void requestsAnswered() throws InterruptedException {
        // getTask is where an idle ThreadPoolExecutor worker waits for work; with no "api-request"
        // thread at all, allMatch is true at once.
        idleUntil("requests answered", () -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getName().equals("api-request"))
                .allMatch(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("getTask"))));
        // Delivers answers the workers posted just before they went idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
