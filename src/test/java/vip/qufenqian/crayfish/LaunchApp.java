package vip.qufenqian.crayfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import qfqserver.AppServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app by hand, as Android would: the manifest's content providers, then the launcher
 * activity; prints the visible text of the screen on top and saves a screenshot. Optional steps
 * (system property "steps", separated by ';'), each followed by the screen:
 * tap:ID_NAME, back, wait:MILLIS, start:CLASS_NAME[,key=value...].
 * The server replacement (qfqserver.AppServer) is started first.
 * Run: mvn -q test-compile exec:exec@launch [-Dsteps="..."] (not a *Test class: surefire skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    public static void main(String[] args) {
        System.out.println("server replacement on port " + AppServer.start());
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity top = start();
        print(top);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("-- " + step);
            if (step.startsWith("tap:")) {
                View v = find(top, step.substring(4));
                if (v == null) {
                    System.out.println("no visible view " + step.substring(4));
                } else {
                    v.performClick();
                }
            } else if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("wait:")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
            } else if (step.startsWith("start:")) {
                String[] parts = step.substring(6).split(",");
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    String[] kv = parts[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                top.startActivity(intent);
            }
            settle();
            top = follow(top);
            print(top);
        }
        String png = System.getProperty("screenshot");
        if (png != null && !png.isEmpty()) {
            View root = top.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
    }

    /** Creates the manifest's content providers, then the launcher activity, as a process start does. */
    public static Activity start() throws Exception {
        AppServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (pi.providers != null) {
            for (ProviderInfo p : pi.providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> pc = (Class<? extends ContentProvider>) Class.forName(p.name);
                Robolectric.buildContentProvider(pc).create(p);
            }
        }
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        return follow(a);
    }

    /** Runs the main looper while the server's answers to requests in flight come back (~0.3 s). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started, if any, created and shown; else the given one. */
    public static Activity follow(Activity from) throws Exception {
        Activity top = from;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("intent sent: " + next);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            top = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return top;
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
    }

    private static void print(Activity a) {
        System.out.println("== screen of " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + " ==");
        dump(a.getWindow().getDecorView());
    }

    private static void dump(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i));
            }
        }
    }
}
