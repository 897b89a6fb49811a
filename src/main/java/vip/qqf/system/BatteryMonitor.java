/*
 * Keeps one process-wide receiver for the sticky battery broadcast and turns each broadcast into a
 * BatteryInfo for every listener. The receiver is registered only while the list is non-empty and
 * a context is set. Listeners added before init wait until init registers it. last holds the
 * newest state and is dropped when the receiver goes away.
 */
package vip.qqf.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import vip.qqf.system.battery.BatteryInfo;
import vip.qqf.system.battery.BatteryInfoListener;

/**
 * Listens to the system's battery broadcast while anyone listens, and hands each change on.
 * init(Context) gives it the application context; a listener added later gets the last state at once.
 */
public class BatteryMonitor {
    private static final BatteryMonitor INSTANCE = new BatteryMonitor();

    private final List<BatteryInfoListener> listeners = new ArrayList<>();
    /**
     * Null until init; register() does nothing before that.
     */
    private Context context;
    private BatteryInfo last;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            dispatch(intent);
        }
    };

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Listeners added before init start receiving only from here.
        if (!listeners.isEmpty()) {
            register();
        }
    }

    public void addListener(BatteryInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // When the receiver is not yet registered, register() below delivers the sticky state to
        // every listener, this one included. A listener that is already in the list is not added
        // again, but last is still replayed to it.
        if (registered && last != null) {
            listener.onBatteryInfoChanged(last);
        }
        register();
    }

    public void removeListener(BatteryInfoListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            // context is set here, because registered only becomes true once register() has run
            // with a context.
            context.unregisterReceiver(receiver);
            registered = false;
            // Cleared so that the next first listener gets the state read fresh from the sticky
            // broadcast.
            last = null;
        }
    }

    private void register() {
        if (registered || context == null) {
            return;
        }
        registered = true;
        // For this sticky action, registerReceiver returns the last broadcast, so the current
        // state is known at once without waiting for the next change.
        Intent sticky = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            dispatch(sticky);
        }
    }

    private void dispatch(Intent intent) {
        last = new BatteryInfo(intent);
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (BatteryInfoListener l : new ArrayList<>(listeners)) {
            l.onBatteryInfoChanged(last);
        }
    }
}
