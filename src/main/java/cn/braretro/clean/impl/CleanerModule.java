/*
 * Plugs the cleaner into the host's tab system. On selection it adds CleanerFragmentV3 to
 * R.id.fragment_container, or shows the one already added; on deselection it hides it. The
 * fragment is looked up again by its tag, so it is created once and kept across tab switches. The
 * module also starts the battery monitor, records whether the tab is showing and reports tabs the
 * user clicked.
 */
package cn.braretro.clean.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.main.CleanerFragmentV3;

import vip.qqf.common.EventTracker;
import vip.qqf.common.dto.QfqModuleConfig;
import vip.qqf.common.module.IQfqModule;
import vip.qqf.system.BatteryMonitor;

/**
 * The cleaner's tab ("QFQ_CLEANER"): shows CleanerFragmentV3 in the host's fragment_container
 * while selected, hides it otherwise.
 */
public class CleanerModule implements IQfqModule {
    /**
     * Serves both as the fragment tag and as the tab name sent with click events.
     */
    private static final String TAG = "QFQ_CLEANER";

    private QfqModuleConfig config;
    private boolean showing;

    @Override
    public QfqModuleConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(QfqModuleConfig config) {
        this.config = config;
    }

    @Override
    public void onModuleSelected(Context context, boolean selected, boolean userClick) {
        // Fragment transactions need a FragmentActivity; with any other context nothing changes,
        // not even showing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // Runs on every selection change, whether the tab is being selected or deselected.
        BatteryMonitor.getInstance().init(context);
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        // Tracks the request even when there is no fragment to hide.
        showing = selected;
        if (selected) {
            if (fragment == null) {
                // commitAllowingStateLoss lets the switch happen after the activity has saved its
                // state, at the cost of losing this change if that state is later restored.
                fm.beginTransaction().add(R.id.fragment_container, CleanerFragmentV3.newInstance(), TAG).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        } else if (fragment != null) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void statistics(boolean userClick) {
        // Only switches made by the user are reported.
        if (userClick) {
            EventTracker.create("tab_click").put("tab_name", TAG).send();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
}
