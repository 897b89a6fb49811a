/*
 * Static helpers that work on the current window. setStatusBar sets the colour, the icon shade and
 * the inset fitting together, while the height getters read the system's status-bar dimension.
 */
package app.lib.common.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icons, and the heights a page keeps free under the status bar or notch.
 */
public class StatusBarHelper {

    /** Status bar colour (#AARRGGBB) with dark or light icons; the content keeps out from under it when fitSystemWindow. */
    public static void setStatusBar(Activity activity, boolean darkText, String color, boolean fitSystemWindow) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar-background flag set, or the window
        // ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        try {
            // A colour string that cannot be parsed, such as "red1" or null, falls back to a
            // transparent bar instead of throwing.
            window.setStatusBarColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces all earlier system UI flags, so a light-bar flag set elsewhere is cleared
        // when darkText is false.
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = window.findViewById(android.R.id.content);
        // Only the first child of the content frame gets the flag; if no content view is set yet,
        // nothing changes.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindow);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNotch(Context context) {
        // Always reports no notch, so getNotchHeight falls back to the status bar height.
        return false;
    }

    public static int getNotchHeight(Context context) {
        return getStatusBarHeight(context);
    }

}
