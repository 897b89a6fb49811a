/*
 * Builds and shows an AlertDialog from an UpdateResult. The positive button passes the result's
 * apk address to QfqUpdateService in the appurl extra, and the negative button only dismisses the
 * dialog.
 */
package core.common.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import ran4.blxg1.vyvoyupbspwevl.service.QfqUpdateService;
import service.tool.module.feature.update.UpdateResult;

/**
 * Offers a newer build; "update" downloads it in QfqUpdateService, which then opens the installer.
 */
public class UpdateDialog {
    private final Activity activity;
    private final UpdateResult result;

    public UpdateDialog(Activity activity, UpdateResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void show() {
        // A null version leaves the title as the bare prefix; plain string concatenation would
        // show the word null instead.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (result.getVersion() == null ? "" : result.getVersion()))
                .setMessage(result.getDesc())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    Intent intent = new Intent(activity, QfqUpdateService.class);
                    intent.putExtra("appurl", result.getApk());
                    // The dialog itself closes on the button press; the download runs in the
                    // service, so it carries on after this Activity goes away.
                    activity.startService(intent);
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
