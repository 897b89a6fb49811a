/*
 * Answers whether tracked events are forwarded, and the answer is always yes.
 */
package app.provider;

/**
 * Settings of the event tracker: whether events go to the analytics service.
 */
public class AnalyticsConfig {
    public boolean isEnabled() {
        return true;
    }
}
