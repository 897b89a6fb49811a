/*
 * Every public method here funnels into setStatusBarColor, so all of them give the same layout and
 * differ only in the colour passed; prepare passes transparent.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of full-screen pages: content under a coloured (0 = transparent) status bar.
 */
public class ActivityHelper {

    public static void prepare(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void applyStyle(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void applyFlags(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarStyle(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Overwrites all earlier system UI flags. LAYOUT_FULLSCREEN lets content draw under the
        // bar, so the bar overlaps the page's top unless the page pads it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The colour is an ARGB int, and 0 is fully transparent.
        window.setStatusBarColor(color);
    }
}
