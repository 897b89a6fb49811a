package sdk.config.remote.switches.feature;

/**
 * Feature switches: the risk-scan card on the junk-clean success page.
 */
public class FeatureSwitch {
    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private boolean riskEntryEnabled = true;

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isRiskEntryEnabled() {
        return riskEntryEnabled;
    }
}
