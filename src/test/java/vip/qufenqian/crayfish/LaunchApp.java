/*
 * Drives the app under Robolectric as a device would and prints what a user would see. launch()
 * mounts storage, sends a battery broadcast and calls start(), which creates the manifest's
 * providers and the launcher activity; it then runs each step from the "steps" property. After
 * every step, frames() and follow() let posted work run, and follow() resolves whatever the app
 * started, requested or finished. follow() keeps its own back stack in the static maps and sets
 * below, so every activity it shows must pass through it. settle() and frames() turn the main
 * looper while worker threads get real time to hear back from AppServer.
 */
package vip.qufenqian.crayfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import qfqserver.AppServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app by hand, as Android would: the manifest's content providers, then the launcher
 * activity, on a phone-sized screen with its shared storage mounted and a battery broadcast sent;
 * prints the visible text of the screen on top and of the windows over it (dialogs), and saves a
 * screenshot. Services that the app starts are created and started. Optional steps (system
 * property "steps", separated by ';'), each followed by the screen and any new toast:
 * tap:ID_NAME (android:ID_NAME for Android's own ids, or a visible text), back, wait:MILLIS,
 * start:CLASS_NAME[,key=value...], fragment:CLASS_NAME (shown in a plain host activity),
 * publish-update (the server offers a newer build).
 * The server replacement (qfqserver.AppServer) is started first.
 * Run: mvn -q test-compile exec:exec@launch [-Dsteps="..."] (not a *Test class: surefire skips it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LaunchApp {
    /**
     * Entry point for the exec goal: runs launch() through JUnit so the Robolectric runner builds
     * the sandbox, prints each failure's trace and exits 0 on success, 1 otherwise, so the calling
     * process sees the outcome.
     */
    public static void main(String[] args) {
        System.out.println("server replacement on port " + AppServer.start());
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // as on a device: shared storage mounted, and the battery's sticky broadcast
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sticky, so a receiver the app registers later for ACTION_BATTERY_CHANGED still gets it
        // at once: 76 of scale 100 reads as 76 %, voltage is in millivolts and temperature in
        // tenths of a degree, so 312 is 31.2 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3980).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // start() has already run follow(), so top is the screen the launch ends on, not
        // necessarily the launcher activity itself.
        Activity top = start();
        print(top);
        // From here frames come only as the clock moves, so that an endless view animation (the
        // check-in buttons pulse forever) cannot hold idle() up; each step moves it ~0.3 s.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // With no property the empty string splits into one empty step, which is skipped below;
        // e.g. "tap:tv_positive; wait:500; back" gives three steps.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("-- " + step);
            // Counted before the step, so only a toast shown by this step is reported, even if an
            // earlier one had the same text.
            int toasts = ShadowToast.shownToastCount();
            if (step.startsWith("tap:")) {
                // A missing view is only reported; the remaining steps still run.
                View v = find(top, step.substring(4));
                if (v == null) {
                    System.out.println("no visible view " + step.substring(4));
                } else {
                    v.performClick();
                }
            } else if (step.startsWith("fragment:")) {
                // The fragment's class name travels in an extra; follow() then creates the
                // FragmentHost, which instantiates it.
                top.startActivity(new Intent(top, FragmentHost.class).putExtra(FragmentHost.FRAGMENT, step.substring(9)));
            } else if (step.equals("publish-update")) {
                AppServer.publishUpdate();
            } else if (step.equals("back")) {
                // Goes through the activity's own back handling; if that finishes it, follow()
                // destroys it and returns the one below.
                top.onBackPressed();
            } else if (step.startsWith("wait:")) {
                // in 50 ms slices, so that animations get their frames on the way
                for (long t = Long.parseLong(step.substring(5)); t > 0; t -= 50) {
                    // E.g. wait:120 idles 50, 50, then 20 ms; a non-number makes Long.parseLong
                    // throw and ends the run.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, t)));
                }
            } else if (step.startsWith("start:")) {
                // E.g. "start:pkg.Screen,code=splash2": the class name comes first, then one
                // string extra per key=value part.
                String[] parts = step.substring(6).split(",");
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    // Split at the first '=' only, so a value may itself contain '='; a part with
                    // no '=' becomes a key with an empty value.
                    String[] kv = parts[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                // Started from top so follow() finds it among the activities top has started.
                top.startActivity(intent);
            }
            // Frames before follow() let the step's posted work run; frames after it let a newly
            // shown screen lay out and animate before it is printed.
            frames();
            top = follow(top);
            // a device shows the window (Robolectric leaves it hidden), and Lottie plays only then
            if (top.getWindow().getDecorView().getViewRootImpl() != null) {
                top.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            }
            frames();
            print(top);
            // Only the latest toast is printed, so two toasts from one step show as one line.
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        String png = System.getProperty("screenshot");
        if (png != null && !png.isEmpty()) {
            View root = top.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a decor that was never laid out
            // still gives a 1x1 image; dialog windows over it are not drawn.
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
        // Tests call start() without main(), so the server is started here as well.
        AppServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills pi.providers; it is null when the manifest declares no provider.
        PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (pi.providers != null) {
            for (ProviderInfo p : pi.providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> pc = (Class<? extends ContentProvider>) Class.forName(p.name);
                // create(p) hands the provider its manifest ProviderInfo, including the authority
                // it declares.
                Robolectric.buildContentProvider(pc).create(p);
            }
        }
        // Needs an activity with the launcher filter; without one this is null and the cast below
        // throws.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume and makes the activity visible, as a
        // user-started launch does.
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        return follow(a);
    }

    /** Like settle(), with the clock moving 16 ms a turn, so that frames are drawn. */
    private static void frames() throws InterruptedException {
        // 20 turns of 16 ms move the clock 320 ms; the 15 ms sleeps give worker threads real time,
        // so answers arriving mid-way are handled on a later turn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(15);
        }
    }

    /** Runs the main looper while the server's answers to requests in flight come back (~0.3 s). */
    public static void settle() throws InterruptedException {
        // idle() runs only what is already due and never moves the clock; 20 sleeps of 15 ms give
        // about 0.3 s of real time, and the final idle() delivers what arrived during the last
        // sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Activities shown over another: the one below, its controller, and the request code if started for a result. */
    private static final Map<Activity, Activity> below = new HashMap<>();
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Requests already answered: the shadow keeps returning the last request, so without this set
     * every pass would answer it again.
     */
    private static final Set<Object> answered = new HashSet<>();
    /**
     * Activities follow() paused when another was shown over them; only these are resumed when the
     * one above finishes.
     */
    private static final Set<Activity> paused = new HashSet<>();
    /**
     * Service controllers by class name, so a second start of the same service reuses it instead
     * of creating it again.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids given to onStartCommand, counted across all services: the first start gets 1, the
     * next 2.
     */
    private static int startId;

    /**
     * The activity on top after the given one has run: activities it started are created and shown,
     * services it started are created (once) and started, a permission request is answered as a
     * user allowing it, and a finished activity is destroyed,
     * handing its result to the one below, which is then on top again.
     */
    public static Activity follow(Activity from) throws Exception {
        Activity top = from;
        boolean changed = true;
        // Repeats until a whole pass changes nothing, since a new activity, a started service or a
        // permission answer may start or finish more.
        while (changed) {
            changed = false;
            Intent next;
            // Both the application's and the current top's started intents are drained; top
            // changes inside the loop, so each new activity is asked in turn.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (next = shadowOf(top).getNextStartedActivity()) != null) {
                // An intent without a component, such as an implicit settings action, names no
                // class to build, so it is only printed.
                if (next.getComponent() == null) {
                    System.out.println("intent sent: " + next);
                    continue;
                }
                ShadowActivity.IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
                Integer requestCode = null;
                // filterEquals compares action, data, type, class and categories but not extras; a
                // match takes the request code and consumes the pending entry, so it cannot pair
                // with a later intent.
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadowOf(top).getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // as on a device, the activity below is paused while another is shown over it
                ActivityController<? extends Activity> under = controllers.get(top);
                // Paused before the new activity is created, the order a device uses; paused.add
                // pauses each activity once, and one with no controller here, like the one start()
                // built, is never paused.
                if (under != null && !top.isFinishing() && paused.add(top)) {
                    under.pause();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                Activity started = controller.get();
                below.put(started, top);
                controllers.put(started, controller);
                if (requestCode != null) {
                    requestCodes.put(started, requestCode);
                }
                top = started;
                settle();
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = service.getComponent().getClassName();
                ServiceController<? extends Service> sc = services.get(name);
                if (sc == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    // create() runs onCreate once; later starts of the same class only deliver
                    // another onStartCommand.
                    sc = Robolectric.buildService(cls, service).create();
                    services.put(name, sc);
                }
                System.out.println("service started: " + name);
                // withIntent makes this start's intent the one onStartCommand receives; flags 0 is
                // a plain, not redelivered, start.
                sc.withIntent(service).startCommand(0, ++startId);
                settle();
                changed = true;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                System.out.println("permissions allowed: " + String.join(", ", request.requestedPermissions));
                // Granted first so permission checks agree with the result delivered next.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission
                // is reported allowed.
                int[] results = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                settle();
                changed = true;
            }
            // Only activities follow() showed itself are popped; a finishing first activity stays
            // top, and the caller sees isFinishing().
            if (top.isFinishing() && below.containsKey(top)) {
                Activity done = top;
                top = below.remove(done);
                Integer requestCode = requestCodes.remove(done);
                ActivityController<? extends Activity> controller = controllers.remove(done);
                if (controller != null) {
                    // Taken through pause, stop and destroy before the one below gets its result
                    // and is resumed, so onActivityResult comes before onResume, as on a device.
                    controller.pause().stop().destroy();
                }
                if (requestCode != null) {
                    // Only when it was started for a result; the code and data are what the
                    // finished activity passed to setResult.
                    shadowOf(top).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                // Resumed only if follow() paused it and it has not begun finishing meanwhile.
                if (paused.remove(top) && !top.isFinishing()) {
                    controllers.get(top).resume();
                }
                settle();
                changed = true;
            }
        }
        return top;
    }

    /** The activity's window and the windows shown over it (dialogs), the topmost last. */
    private static List<View> windows(Activity a) {
        View decor = a.getWindow().getDecorView();
        List<View> all = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            all.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        // Only roots listed after the decor count as over it; an unlisted decor gives -1, and the
        // empty sublist leaves just the decor.
        int i = all.indexOf(decor);
        List<View> shown = new ArrayList<>();
        shown.add(decor);
        for (View w : i < 0 ? all.subList(0, 0) : all.subList(i + 1, all.size())) {
            // Windows not shown are skipped, so print() and find() see only what is on screen.
            if (w.isShown()) {
                shown.add(w);
            }
        }
        return shown;
    }

    /** The view with that id name (android:NAME for Android's own) in the topmost window that has one, else one showing that text. */
    private static View find(Activity a, String name) {
        boolean system = name.startsWith("android:");
        // getIdentifier returns 0 for an unknown name; e.g. android:button1 looks up button1 in
        // the android package, a plain name in the app's own.
        int id = a.getResources().getIdentifier(system ? name.substring(8) : name, "id", system ? "android" : a.getPackageName());
        List<View> windows = windows(a);
        // Topmost window first, so a dialog's view wins over one with the same id in the activity
        // beneath.
        for (int i = windows.size() - 1; i >= 0; i--) {
            // With id 0 the name is matched as visible text; a view found by id but hidden sends
            // the search to the next window down.
            View v = id == 0 ? null : windows.get(i).findViewById(id);
            if (v == null) {
                v = withText(windows.get(i), name);
            }
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** A shown view with that text, or its nearest clickable parent (rows take the tap, not their label). */
    private static View withText(View v, String text) {
        // A hidden view hides its whole subtree, so nothing under it is searched.
        if (!v.isShown()) {
            return null;
        }
        // contentEquals needs the whole text to match exactly, character for character.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            // Climbs while parents are Views; if none is clickable, the TextView itself is
            // returned.
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child order: the first match wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(Activity a) {
        // Prints each window's texts, the activity's first and those over it after a separator
        // line; a finishing activity is marked.
        System.out.println("== screen of " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + " ==");
        List<View> windows = windows(a);
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println("== window over it ==");
            }
            dump(windows.get(i));
        }
    }

    private static void dump(View v) {
        if (!v.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a text clipped wholly out of view, so only texts with
        // some area on screen are printed.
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

    /** A plain activity of the launcher's own that shows one fragment, as a host app adds it. */
    public static class FragmentHost extends FragmentActivity {
        static final String FRAGMENT = "fragment";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on a fresh create: after recreation the fragment manager restores the fragment,
            // and adding it again would show two.
            if (savedInstanceState == null) {
                // The factory builds the class named in the extra through its no-argument
                // constructor; commitNow gives the fragment its view before onCreate returns.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, getSupportFragmentManager()
                        .getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT))).commitNow();
            }
        }
    }
}
