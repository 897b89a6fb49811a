/*
 * Adds a show notice to the reward result callback.
 */
package app.ad;

/**
 * A reward callback that also hears when the ad is shown.
 */
public interface AdShowAware extends RewardCallback {
    void onAdShown();
}
