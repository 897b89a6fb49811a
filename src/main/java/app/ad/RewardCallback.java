/*
 * A single-method callback that reports both the reward and the close data.
 */
package app.ad;

/**
 * Result of a video ad: whether the reward is earned, and the ad's close data.
 */
public interface RewardCallback {
    void onReward(boolean success, String data);
}
