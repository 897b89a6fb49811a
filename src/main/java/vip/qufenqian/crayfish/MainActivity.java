/*
 * Sets a QfqPager as the whole content view and initialises it with this activity. It then
 * registers a receiver that finishes the activity, and removes that receiver in onDestroy.
 */
package vip.qufenqian.crayfish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ran4.blxg1.vyvoyupbspwevl.splash.QfqSplashManager;
import ran4.blxg1.vyvoyupbspwevl.view.QfqPager;

/**
 * The launcher: the bottom-tab host, one tab per module in the app's settings file. A fresh start
 * shows the splash over it (a start with a "code" extra came from the splash itself); the splash's
 * "EXIT_APP" broadcast closes it.
 */
public class MainActivity extends AppCompatActivity {

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after setContentView, so the pager is already the content when it gets the
        // activity.
        QfqPager pager = new QfqPager(this);
        setContentView(pager);
        pager.init(this);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action here.
        ContextCompat.registerReceiver(this, exitReceiver, new IntentFilter("EXIT_APP"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // savedInstanceState is non-null when the activity is recreated, as after a rotation, so
        // the splash starts only on a real launch.
        if (savedInstanceState == null && !getIntent().hasExtra("code")) {
            QfqSplashManager.startDefaultSplash(this);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}
