/*
 * Returns the A/B config from a static cache while it is unexpired, and otherwise requests it with
 * a GET and reports whatever the cache holds once that request ends.
 */
package abtest;

import app.user.ApiConfig;
import app.util.ApiRequest;

/**
 * Fetches the A/B test settings ({@link ABTestConfig}) from the server and keeps them until their
 * expiredAt (epoch millis) has passed. The callback gets the config, or null when none was ever
 * fetched.
 */
public class ABTestFetcher {

    public interface Callback<T> {
        void onResult(T value);
    }

    private static ABTestConfig cached;

    public static void fetch(Callback<ABTestConfig> callback) {
        ABTestConfig config = cached;
        // Expiry is compared with the device clock, so a config whose expiredAt is now or earlier
        // counts as stale.
        if (config != null && config.getExpiredAt() > System.currentTimeMillis()) {
            callback.onResult(config);
            return;
        }
        ApiRequest.get(ApiConfig.getBaseUrl(), "v1/abtest")
                .execute(new ApiRequest.ApiCallback<ABTestConfig>(ABTestConfig.class) {
                    @Override
                    public void onSuccess(ABTestConfig data) {
                        if (data != null) {
                            // A null model keeps the old config in place.
                            cached = data;
                        }
                    }

                    @Override
                    public void onFinish(boolean success) {
                        // Runs after both success and failure, so a failed refresh hands back the
                        // previous config even when it has expired.
                        callback.onResult(cached);
                    }
                });
    }
}
