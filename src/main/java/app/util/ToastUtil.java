/*
 * Shows a short toast from any thread, ignoring a null context or empty text.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread; empty text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used so that a toast posted for later never holds on to an
        // activity.
        final Context app = context.getApplicationContext();
        // A toast needs a thread with a Looper, so calls from other threads post the toast to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }
}
