/*
 * Holds home-screen settings delivered as data: a list of notice name/value pairs, check-in
 * options (auto check-in, visibility flags, kept days, coin list, remaining count, countdown) and
 * first-withdrawal reward options. Each field sits behind a getter and setter. Many setters also
 * call one of the static compute or track helpers, which return fixed values or do nothing, and
 * their results are dropped, so a setter's only effect is storing its argument. The nested
 * QfqNoticeModel follows the same pattern for a single notice.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

import java.util.List;

public class QfqHomeSettingModel {
    /**
     * Stored by reference: setNoticeList keeps the caller's list and getNoticeList returns that
     * same object, so a change made through either side is visible to both. The field stays null
     * until it is set.
     */
    private List<QfqNoticeModel> noticeList;

    private boolean isAutoGetVideo;
    private boolean isautocheckin;//签到
    /**
     * Kept as an int rather than a boolean, so callers must compare against 1 for the yes case.
     * Values other than 0 and 1 are stored unchanged.
     */
    private int checkinFromGeneral; //是否从普通渠道显示-0否，1是
    private int checkinCloseAble;//是否允许点×关闭-0否，1是
    private int checkinKeepDays;
    /**
     * Follows the same list-sharing rule as noticeList. Elements are boxed Integer, so an entry
     * may be null, and unboxing it would throw NullPointerException.
     */
    private List<Integer> checkinCoinList; //金币列表
    private int checkinRemain;
    private boolean checkinIsOpen;
    private int checkinTimes;
    private int checkinCountdown;//倒计时
    private int firstReward; //首次提现送
    private int firstCountdown;
    private int firstStatus;//是否开启
    private boolean isAutoEjectWindow;//开启首页自动弹窗
    private String firstTitle;//首提标题
    private boolean isDisplayRPBtn;//是否显示首提现的悬浮球


    /**
     * Returns the same constant for any seed and ratio, and the setters that call it ignore the
     * result.
     */
    public static double computeRewardRatio(long seed, double ratio) { return 0.713700762965728; }

    public int getCheckinCloseAble() {
        return checkinCloseAble;
    }

    public List<Integer> getCheckinCoinList() {
        return checkinCoinList;
    }

    public int getCheckinCountdown() {
        return checkinCountdown;
    }

    public int getCheckinFromGeneral() {
        return checkinFromGeneral;
    }

    public int getCheckinKeepDays() {
        return checkinKeepDays;
    }

    public int getCheckinRemain() {
        return checkinRemain;
    }

    public int getCheckinTimes() {
        return checkinTimes;
    }

    public int getFirstCountdown() {
        return firstCountdown;
    }

    public int getFirstReward() {
        return firstReward;
    }

    public int getFirstStatus() {
        return firstStatus;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public List<QfqNoticeModel> getNoticeList() {
        return noticeList;
    }

    public boolean isAutoEjectWindow() {
        return isAutoEjectWindow;
    }

    public boolean isAutoGetVideo() {
        return isAutoGetVideo;
    }

    public boolean isCheckinIsOpen() {
        return checkinIsOpen;
    }

    public boolean isDisplayRPBtn() {
        return isDisplayRPBtn;
    }

    public boolean isIsautocheckin() {
        return isautocheckin;
    }

    /**
     * Reads ischeckin, which is declared below this getter. Java allows a method to use a field
     * declared later, and the field is false until setIscheckin runs.
     */
    public boolean isIscheckin() {
        return ischeckin;
    }

    private boolean ischeckin;//签到

    public void setAutoEjectWindow(boolean isAutoEjectWindow) {
        this.isAutoEjectWindow = isAutoEjectWindow;
    }

    public void setAutoGetVideo(boolean isAutoGetVideo) {
        this.isAutoGetVideo = isAutoGetVideo;
        computeRewardRatio(3435264315247897630L, 0.6481841342758923);
    }

    public void setCheckinCloseAble(int checkinCloseAble) {
        this.checkinCloseAble = checkinCloseAble;
        computeCloseRatio(false);
    }

    public void setCheckinCoinList(List<Integer> checkinCoinList) {
        this.checkinCoinList = checkinCoinList;
        computeCheckinScore(-1715898561, 0.30508070875801785, -1991748113);
    }

    public void setCheckinCountdown(int checkinCountdown) {
        this.checkinCountdown = checkinCountdown;
        computeRewardRatio(3473913395895954352L, 0.3511341467696607);
    }

    public void setCheckinFromGeneral(int checkinFromGeneral) {
        this.checkinFromGeneral = checkinFromGeneral;
        trackSettingChange(0.2715577023748754, -1041907330231788342L, "Otsacpny", 0.09462476F);
    }

    public void setCheckinIsOpen(boolean checkinIsOpen) {
        this.checkinIsOpen = checkinIsOpen;
        computeNoticeDelay(-75619110, -1226644857, 0.9298115301561436, 2058919129);
    }

    public void setCheckinKeepDays(int checkinKeepDays) {
        this.checkinKeepDays = checkinKeepDays;
        computeCloseRatio(true);
    }

    public void setCheckinRemain(int checkinRemain) {
        this.checkinRemain = checkinRemain;
        computeCloseRatio(true);
    }

    public void setCheckinTimes(int checkinTimes) {
        this.checkinTimes = checkinTimes;
        computeCheckinScore(1758788939, 0.0813482837147591, 1796939572);
    }

    /**
     * The parameter name differs from the field here, so the assignment needs no this. prefix.
     */
    public void setDisplayRPBtn(boolean displayRPBtn) {
        isDisplayRPBtn = displayRPBtn;
    }

    public void setFirstCountdown(int firstCountdown) {
        this.firstCountdown = firstCountdown;
        trackSettingChange(0.24627372000816172, 8563643882693986166L, "Fbfaqok", 0.7631871F);
    }

    public void setFirstReward(int firstReward) {
        this.firstReward = firstReward;
        computeRewardRatio(8495416552741202170L, 0.1314038442835378);
    }

    public void setFirstStatus(int firstStatus) {
        this.firstStatus = firstStatus;
        computeCheckinScore(932016133, 0.7895264282638592, -379939423);
    }

    public void setFirstTitle(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    public void setIsautocheckin(boolean isautocheckin) {
        this.isautocheckin = isautocheckin;
        computeRewardRatio(3103351990633990304L, 0.5513583033397338);
    }

    public void setIscheckin(boolean ischeckin) {
        this.ischeckin = ischeckin;
    }

    public void setNoticeList(List<QfqNoticeModel> noticeList) {
        this.noticeList = noticeList;
        computeNoticeDelay(-1348571485, 613212141, 0.060019517186439386, 1253509608);
    }

    /**
     * Like the other static helpers below, it returns a fixed value whatever its arguments. Its
     * calls from setNoticeList and setCheckinIsOpen therefore have no effect on state.
     */
    public static long computeNoticeDelay(int first, int second, double ratio, int third) { return 1851755086014818179L; }

    public static int computeCheckinScore(int first, double ratio, int second) { return 1800186893; }

    public static float computeCloseRatio(boolean flag) { return 0.12694943F; }

    /**
     * Empty body: its calls from setCheckinFromGeneral and setFirstCountdown do nothing beyond the
     * assignment before them.
     */
    public static void trackSettingChange(double ratio, long id, String name, float weight) { }

    /**
     * One notice as a name and value pair. setName and setValue store their argument and then call
     * helpers that return fixed values, so the pair holds exactly what was last set.
     */
    public static class QfqNoticeModel {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
            isNameValid();
        }

        public void setValue(String value) {
            this.value = value;
            buildNoticeTag(7808865104925160353L, 0.6959028F, false);
        }

        public static boolean isNameValid() { return true; }

        public static String buildNoticeTag(long id, float weight, boolean flag) { return "Rlodrmv"; }

        /**
         * Empty body. The remaining static helpers in this class return constants regardless of
         * input.
         */
        public static void notifyNoticeShown(int count, double ratio, float weight, double delay) { }

        public static float getNoticeDefaultScale() { return 0.016369224F; }

        public static float computeNoticePriority(String name, boolean flag) { return 0.31857485F; }
    }
}
