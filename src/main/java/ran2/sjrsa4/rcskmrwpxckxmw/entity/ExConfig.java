/*
 * Holds a nested, serializable settings tree. An ExConfig wraps one ExModel, which carries a turn
 * count and an ExTemplate; the template groups Desktop, LockScreen, MasterControl, PowerWarn and
 * TimingEject sections plus two string flags. Each section is a plain holder whose getters return
 * what its setters last stored, with no validation or defaults, so unset ints read 0, booleans
 * false and references null. The nested types are inner (non-static) classes, so each instance
 * must be made through an existing ExConfig, e.g. config.new ExModel(), and serializing one also
 * writes that enclosing ExConfig. The static helpers ignore their arguments and return fixed
 * constants.
 */
package ran2.sjrsa4.rcskmrwpxckxmw.entity;

import java.io.Serializable;

public class ExConfig implements Serializable {

    /**
     * exAdTurn is stored exactly as given; no range is enforced, so zero or negative turns pass
     * through.
     */
    public class ExModel implements Serializable {
        /**
         * Returns the same literal for any value, NaN included.
         */
        public static String defaultName(double value) {
            return "Oyaqgvm";
        }

        private int exAdTurn;
        /**
         * Null until setTemplate runs, so a chain like getModel().getTemplate().getDesktop() must
         * check each link for null.
         */
        private ExTemplate template;

        public int getExAdTurn() {
            return exAdTurn;
        }

        public void setExAdTurn(int t) {
            this.exAdTurn = t;
        }

        public ExTemplate getTemplate() {
            return template;
        }

        public void setTemplate(ExTemplate t) {
            this.template = t;
        }
    }

    /**
     * Each section reference here starts null on its own, since no constructor fills them and only
     * the setters assign them.
     */
    public class ExTemplate implements Serializable {
        public static void applyFlag(boolean flag) {
        }

        public static long defaultSeed() {
            return 1848978467418286727L;
        }

        /**
         * Constant results: no argument is read, so defaultWeight(null, 0, 0) returns the same
         * float as any other call.
         */
        public static float defaultWeight(String text, long first, long second) {
            return 0.37613332F;
        }

        public static int defaultLevel() {
            return -1312582558;
        }

        private Desktop desktop;
        /**
         * Nothing in this class assigns isChargeWarn or isWifiWarn, so their getters return null
         * unless the fields are filled another way, such as Java deserialization restoring a saved
         * instance.
         */
        private String isChargeWarn;
        private String isWifiWarn;
        private LockScreen lockScreen;
        private MasterControl masterControl;
        private PowerWarn powerWarn;
        private TimingEject timingEject;

        public Desktop getDesktop() {
            return desktop;
        }

        public void setDesktop(Desktop d) {
            this.desktop = d;
        }

        public String getIsChargeWarn() {
            return isChargeWarn;
        }

        // Does not store the value.
        public void setIsChargeWarn(String i) {
        }

        public String getIsWifiWarn() {
            return isWifiWarn;
        }

        // Does not store the value.
        public void setIsWifiWarn(String i) {
        }

        public LockScreen getLockScreen() {
            return lockScreen;
        }

        public void setLockScreen(LockScreen l) {
            this.lockScreen = l;
        }

        public MasterControl getMasterControl() {
            return masterControl;
        }

        public void setMasterControl(MasterControl m) {
            this.masterControl = m;
        }

        public PowerWarn getPowerWarn() {
            return powerWarn;
        }

        public void setPowerWarn(PowerWarn p) {
            this.powerWarn = p;
        }

        public TimingEject getTimingEject() {
            return timingEject;
        }

        public void setTimingEject(TimingEject t) {
            this.timingEject = t;
        }
    }

    /**
     * ejectCount and ejectInterval are raw ints with no range check; zero or negative values are
     * kept as given.
     */
    public class Desktop implements Serializable {
        public static String defaultTitle(double value, int first, int second) {
            return "Erqbyif";
        }

        /**
         * Returns false for every call, whatever any instance's onoff field holds.
         */
        public static boolean isDefaultOn() {
            return false;
        }

        public static int defaultPriority(float weight, double value) {
            return -1584331019;
        }

        public static String defaultMessage(String text, int first, int second, double value) {
            return "Vutofsw";
        }

        private boolean autoPlay;
        private int ejectCount;
        private int ejectInterval;
        private boolean onoff;

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean auto) {
            this.autoPlay = auto;
        }

        public int getEjectCount() {
            return ejectCount;
        }

        public void setEjectCount(int count) {
            this.ejectCount = count;
        }

        public int getEjectInterval() {
            return ejectInterval;
        }

        public void setEjectInterval(int interval) {
            this.ejectInterval = interval;
        }

        public boolean isOnoff() {
            return onoff;
        }

        public void setOnoff(boolean o) {
            this.onoff = o;
        }
    }

    /**
     * The spacing field is named interval here rather than ejectInterval as in Desktop and
     * TimingEject, so code copying values between sections has to map it by hand.
     */
    public class LockScreen implements Serializable {
        /**
         * Returns a fixed ratio; none of the four arguments is read, so a null text causes no
         * exception.
         */
        public static double defaultRatio(boolean flag, int count, double value, String text) {
            return 0.7935524333381406;
        }

        public static String defaultTag() {
            return "Qutxuv";
        }

        private int ejectCount;
        private int interval;
        private boolean adSlideOpen;
        private boolean onoff;

        public boolean getAdSlideOpen() {
            return adSlideOpen;
        }

        public void setAdSlideOpen(boolean o) {
            this.adSlideOpen = o;
        }

        public int getEjectCount() {
            return ejectCount;
        }

        public void setEjectCount(int count) {
            this.ejectCount = count;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public boolean getOnoff() {
            return onoff;
        }

        public void setOnoff(boolean o) {
            this.onoff = o;
        }

    }

    /**
     * Holds only installActiveMin, stored as given with no lower bound; the field sits below its
     * accessors, which has no effect on its default of 0.
     */
    public class MasterControl implements Serializable {
        public static float defaultBrightness() {
            return 0.7907812F;
        }

        public int getInstallActiveMin() {
            return installActiveMin;
        }

        public void setInstallActiveMin(int installActiveMin) {
            this.installActiveMin = installActiveMin;
        }

        private int installActiveMin;

    }

    public class PowerWarn implements Serializable {
        public static int defaultFallLimit(int value) {
            return 2106811943;
        }

        public static float defaultScale(int first, String text, float scale, int second) {
            return 0.98282766F;
        }

        /**
         * Returns false for every combination of the two flags.
         */
        public static boolean shouldSkipFall(boolean first, boolean second) {
            return false;
        }

        private int fallCount;
        private int fallCoefficient;
        /**
         * videoRatio has no range check, so values outside 0 to 1, or NaN, are stored unchanged.
         */
        private double videoRatio;
        private boolean autoPlay;
        private boolean onoff;

        public int getFallCount() {
            return fallCount;
        }

        public void setFallCount(int fallCount) {
            this.fallCount = fallCount;
        }

        public int getFallCoefficient() {
            return fallCoefficient;
        }

        public void setFallCoefficient(int fallCoefficient) {
            this.fallCoefficient = fallCoefficient;
        }

        public double getVideoRatio() {
            return videoRatio;
        }

        public void setVideoRatio(double videoRatio) {
            this.videoRatio = videoRatio;
        }

        public boolean getAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public boolean getOnoff() {
            return onoff;
        }

        public void setOnoff(boolean o) {
            this.onoff = o;
        }
    }

    /**
     * onoff is readable through both getOnoff and isOnoff, which return the same field, so either
     * one reports what setOnoff stored.
     */
    public class TimingEject implements Serializable {
        public static void resetTiming(int value, float amount) {
        }

        /**
         * The constants returned here ignore flag, text and time, and resetTiming and adjustTiming
         * have empty bodies, so calling them changes no state.
         */
        public static long defaultTimeout(boolean flag) {
            return -4180623259298141534L;
        }

        public static void adjustTiming(String text, float amount, long time) {
        }

        public static long defaultDelay(String text, long time) {
            return 6460878494404471262L;
        }

        public static float defaultVolume(String text, boolean flag) {
            return 0.76886576F;
        }

        private int ejectCount;
        private int ejectInterval;
        private boolean onoff;
        private boolean isOffOpen;
        private boolean isSplash;
        private boolean autoPlay;
        private double videoRatio;

        public int getEjectCount() {
            return ejectCount;
        }

        public void setEjectCount(int count) {
            this.ejectCount = count;
        }

        public int getEjectInterval() {
            return ejectInterval;
        }

        public void setEjectInterval(int interval) {
            this.ejectInterval = interval;
        }

        public boolean getOnoff() {
            return onoff;
        }

        public void setOnoff(boolean o) {
            this.onoff = o;
        }

        public boolean isOffOpen() {
            return isOffOpen;
        }

        /**
         * The setter is setOffOpen and the getter isOffOpen, so bean-style tools see a property
         * named offOpen even though the field keeps the is prefix.
         */
        public void setOffOpen(boolean o) {
            this.isOffOpen = o;
        }

        public boolean isSplash() {
            return isSplash;
        }

        public void setSplash(boolean s) {
            this.isSplash = s;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean a) {
            this.autoPlay = a;
        }

        public double getVideoRatio() {
            return videoRatio;
        }

        public void setVideoRatio(double v) {
            this.videoRatio = v;
        }

        public boolean isOnoff() {
            return onoff;
        }

    }
    /**
     * Class-level helpers also return constants: isLegacyMode is false and checkRange is true for
     * any value, min and max, even when min exceeds max.
     */
    public static boolean isLegacyMode(long value) {
        return false;
    }

    public static boolean checkRange(int value, int min, int max) {
        return true;
    }

    public static String defaultLabel(float value) {
        return "Aybeg";
    }

    public static int defaultCode(int value, String text) {
        return 192493181;
    }

    /**
     * Root of the tree, null until set; setModel stores the reference without copying, so later
     * changes to the passed ExModel show through getModel.
     */
    private ExModel model;

    public ExModel getModel() {
        return model;
    }

    public void setModel(ExModel model) {
        this.model = model;
    }
}
