/*
 * checkUpdate sends the installed versionCode to v1/CheckUpdate. It hands the parsed UpdateResult
 * to the callback, or null when the request fails. The context comes from AppContextHolder; if
 * that is not yet set, the lookup fails inside getVersionCode and 0 is sent instead.
 */
package service.tool.module.feature.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.user.ApiConfig;
import app.util.ApiRequest;
import core.common.app.context.AppContextHolder;

/**
 * Asks the app's server whether a newer build than the installed one exists.
 */
public class UpdateService {
    private static final UpdateService INSTANCE = new UpdateService();

    public interface Callback {
        /** On the main thread; null when the server could not be asked. */
        void onResult(UpdateResult result);
    }

    public static UpdateService getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(Callback callback) {
        ApiRequest.create(ApiConfig.getApiUrl(), "v1/CheckUpdate")
                .addParam("versionCode", getVersionCode(AppContextHolder.getContext()))
                .execute(new ApiRequest.ApiCallback<UpdateResult>(UpdateResult.class) {
                    @Override
                    public void onSuccess(UpdateResult data) {
                        // Both paths call the callback without a null check, so callers must pass
                        // one.
                        callback.onResult(data);
                    }

                    @Override
                    public void onFailed(String message) {
                        callback.onResult(null);
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the deprecated int field, hence the suppressed warning; it widens to
            // the long return type.
            return info.versionCode;
        } catch (Exception e) {
            // Any failure, including a null context or an unknown package, reports 0.
            return 0;
        }
    }
}
