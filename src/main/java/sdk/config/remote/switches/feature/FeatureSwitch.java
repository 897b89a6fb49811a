/*
 * Holds two flags, both true. Nothing in the class changes them, so both getters always return
 * true for the life of the process.
 */
package sdk.config.remote.switches.feature;

/**
 * Feature switches: the risk-scan card on the junk-clean success page; clean mode (this app is
 * the cleaner), under which the remote app config hands its notification section on.
 */
public class FeatureSwitch {
    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private boolean riskEntryEnabled = true;
    private boolean clean = true;

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isRiskEntryEnabled() {
        return riskEntryEnabled;
    }

    public boolean isClean() {
        return clean;
    }
}
