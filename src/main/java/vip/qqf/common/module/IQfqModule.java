/*
 * Declares what the host needs from a tab module: a config it can be given and can return, a call
 * when its tab is selected or deselected, a statistics call and a showing flag. As an interface
 * field, splashWhiteList is one static list shared by every module.
 */
package vip.qqf.common.module;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vip.qqf.common.dto.QfqModuleConfig;

/**
 * One bottom tab of the app. AppSettings creates each registered module and hands it its config.
 */
public interface IQfqModule {

    /** Activity class names on which a module does not want the splash ad to show. */
    List<String> splashWhiteList = new ArrayList<>();

    QfqModuleConfig getConfig();

    void setConfig(QfqModuleConfig config);

    /** Shows or hides the module's page in the host's fragment_container. */
    void onModuleSelected(Context context, boolean selected, boolean userClick);

    void statistics(boolean userClick);

    boolean isShowing();
}
