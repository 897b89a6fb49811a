/*
 * Callback pair: onAdShow reports an ad type string, onAdResult an integer result.
 */
package ad.listener;

public interface AdEventListener {
    void onAdShow(String adType);

    void onAdResult(int result);
}
