/*
 * Keeps the controllers of the activities a test shows so closeAll() can destroy them all at its
 * end; show() registers each controller and next() shows the app's next started activity through
 * show().
 */
package vip.qufenqian.crayfish;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: the activities a test shows, so that they can all be destroyed at its end (their
 * windows go, and nothing of them animates or counts as started in the next test).
 */
public final class Screens {
    /**
     * Controllers in the order shown, destroyed in that order.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        open.add(c);
        return c.setup().get();
    }

    /** Shows the activity that the app started last. */
    @SuppressWarnings("unchecked")
    public Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return show((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Clears the list so a second call destroys nothing twice.
     */
    public void closeAll() {
        for (ActivityController<?> c : open) {
            c.destroy();
        }
        open.clear();
        // Frames were paused by LaunchApp or a test; the next test starts with them running again.
        ShadowChoreographer.setPaused(false);
    }
}
