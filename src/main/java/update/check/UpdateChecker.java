/*
 * Asks UpdateService for an update and reacts in its callback: an UpdateDialog appears when the
 * result carries an apk and is not flagged ignore. When no apk is offered, a toast with the
 * current version name appears only if toast is true.
 */
package update.check;

import android.app.Activity;
import android.text.TextUtils;

import service.tool.module.feature.update.UpdateService;

import core.common.app.dialog.UpdateDialog;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import core.common.app.update.UpdateCallback;

public class UpdateChecker implements UpdateCallback {
    @Override
    public void checkUpdate(Activity activity, boolean toast) {
        try {
            UpdateService.getInstance().checkUpdate(result -> {
                // A null or finishing activity gets neither toast nor dialog.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A null result and an empty apk are handled alike, as no update available.
                if (result == null || TextUtils.isEmpty(result.getApk())) {
                    if (toast) {
                        ToastUtil.show(activity.getApplicationContext(), "当前已是最新版本" + NetworkUtil.getVersionName(activity.getApplicationContext()));
                    }
                    return;
                }
                // an ignore flag of 1 suppresses the update dialog
                if (result.getIgnore() == 1) {
                    return;
                }
                if (result != null && !TextUtils.isEmpty(result.getApk())) {
                    new UpdateDialog(activity, result).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
