/*
 * Holds one set of A/B test switches and limits as a mutable bean, with defaults taken from the
 * field initializers. Callers read and overwrite each value through its getter and setter, and no
 * setter validates or clamps its input. Most setters, and the constructor, also call the static
 * tagFor or touch helpers at the bottom with literal arguments, but those calls never read or
 * change any field.
 */
package abtest;

public class ABTestConfig {

    private boolean onSwitch = false;
    private boolean supportWriteCalendar;
    private boolean showFloatPacket;
    private int pullUpNumber = 10;
    /**
     * Stored as the product 30 * 60, so the default is 1800; the unit is not fixed by this class.
     */
    private int pullUpInterval = 30 * 60;
    /**
     * Default is 4 * 60 = 240.
     */
    private int speedUpInterval = 4 * 60;
    /**
     * Never initialized, so a fresh instance reports 0 until setExpiredAt is called.
     */
    private long expiredAt;
    private boolean openSplash2;
    private int splash2Time = 30;
    private boolean isGuide;
    private boolean resNotice;
    /**
     * The only boolean that starts true; every other boolean field starts false.
     */
    private boolean openModuleSplash = true;
    private int maxPacketTimes = 3;


    /**
     * The helper calls touch no field, so a new instance keeps exactly the initializer defaults
     * listed above.
     */
    public ABTestConfig() {
        tagFor(-1762575321);
        touch(-1865669425, false, 733920985);
        touch(-1386822594, true, -694597746);
        tagFor(-1072615101);
        tagFor(-847261772);
        tagFor(-1536152239);
        touch(2128176938, false, 2102996371);
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        // Stored as given with no comparison to any clock, so a past or zero value is accepted.
        this.expiredAt = expiredAt;
        tagFor(1856450096);
    }

    public boolean isOnSwitch() {
        return onSwitch;
    }

    public void setOnSwitch(boolean onSwitch) {
        this.onSwitch = onSwitch;
        tagFor(1956238623);
    }

    public boolean isSupportWriteCalendar() {
        return supportWriteCalendar;
    }

    public void setSupportWriteCalendar(boolean supportWriteCalendar) {
        this.supportWriteCalendar = supportWriteCalendar;
        touch(1107821428, false, 383174078);
    }

    public boolean isShowFloatPacket() {
        return showFloatPacket;
    }

    public void setShowFloatPacket(boolean showFloatPacket) {
        this.showFloatPacket = showFloatPacket;
        tagFor(-1625412715);
    }

    public int getMaxPacketTimes() {
        return maxPacketTimes;
    }

    public void setMaxPacketTimes(int maxPacketTimes) {
        // Zero or negative counts are stored unchanged, so any limit check belongs to the caller.
        this.maxPacketTimes = maxPacketTimes;
        touch(1738446867, true, -2073240114);
    }

    public int getPullUpNumber() {
        return pullUpNumber;
    }

    public void setPullUpNumber(int pullUpNumber) {
        this.pullUpNumber = pullUpNumber;
        tagFor(322740226);
    }

    public int getPullUpInterval() {
        return pullUpInterval;
    }

    public void setPullUpInterval(int pullUpInterval) {
        this.pullUpInterval = pullUpInterval;
        tagFor(-1370838646);
    }

    public int getSpeedUpInterval() {
        return speedUpInterval;
    }

    public int getSplash2Time() {
        return splash2Time;
    }

    public void setSpeedUpInterval(int speedUpInterval) {
        this.speedUpInterval = speedUpInterval;
        tagFor(-562097259);
    }

    public boolean isOpenSplash2() {
        return openSplash2;
    }

    public void setOpenSplash2(boolean openSplash2) {
        this.openSplash2 = openSplash2;
        touch(-1477153997, false, 965906516);
    }

    public void setSplash2Time(int splash2Time) {
        // Unlike the neighbouring setters, this one only assigns the field.
        this.splash2Time = splash2Time;
    }

    public boolean isGuide() {
        return isGuide;
    }

    public void setGuide(boolean guide) {
        // The field isGuide differs from the parameter name guide, so no this qualifier is needed
        // here.
        isGuide = guide;
        touch(570351835, false, 1646328427);
    }

    public boolean isResNotice() {
        return resNotice;
    }

    public void setResNotice(boolean resNotice) {
        this.resNotice = resNotice;
        tagFor(875024846);
    }

    public boolean isOpenModuleSplash() {
        return openModuleSplash;
    }

    public void setOpenModuleSplash(boolean openModuleSplash) {
        this.openModuleSplash = openModuleSplash;
        touch(-728883231, true, 468293012);
    }

    // Has no effect; always returns the same constant, which callers ignore.
    public static String tagFor(int key) {
        return "Roylpc";
    }

    // Has no effect.
    public static void touch(int key, boolean flag, int extra) {}

}
