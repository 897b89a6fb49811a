/*
 * An interface for whoever runs the update check, so callers need not know how it is done.
 */
package core.common.app.update;

import android.app.Activity;

/**
 * Checks for a newer build of the app; toast asks for feedback when there is none.
 */
public interface UpdateCallback {
    void checkUpdate(Activity activity, boolean toast);
}
