/*
 * A static holder that lets code without a Context parameter reach the application context.
 * getContext returns null until init runs.
 */
package core.common.app.context;

import android.content.Context;

/**
 * The application context, set once at process start (MyApplication).
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
