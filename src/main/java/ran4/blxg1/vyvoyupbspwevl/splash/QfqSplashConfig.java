/*
 * Holds the splash-screen settings: the ad load timeout, an intercept, three tip strings, and
 * flags for permission, ad caching, protocol agreement and re-showing the splash after a long stay
 * in the background, with that threshold. Both constructors set shouldCache, mustAgreeProtocol and
 * supportTimeoutStarted to true and maxTimeout to 30 000 ms. The no-argument constructor leaves
 * the tips null, and the three-argument one fills them. The setters only store their values, and
 * nothing here checks ranges or nulls.
 */
package ran4.blxg1.vyvoyupbspwevl.splash;

/**
 * splash 配置信息
 */
public class QfqSplashConfig {

    // 启屏广告加载超时时间(ms)
    private long loadSplashTimeout;
    // 启屏拦截器
    private SplashIntercept intercept;

    // 加载启屏提示文案
    private String loadSplashTips;

    // 加载启屏失败的重试提示文案
    private String reloadSplashTips;

    // 加载启屏错误提示
    private String loadSplashErrorTips;

    // 是否需要权限
    private boolean needPermission;

    // 是否缓存广告(默认true)
    private boolean shouldCache;

    // 是否必须同意用户协议(默认true)
    private boolean mustAgreeProtocol;

    // 是否支持在后台超过所设定的时长后重新展示启屏
    private boolean supportTimeoutStarted;

    // 最大超时时间（结合支持超时时长重启使用）
    private long maxTimeout;

    /**
     * loadSplashTimeout stays 0, needPermission false, and intercept and all tips null;
     * QfqSplashManager reads a loadSplashTimeout of 0 as "use 15 000 ms".
     */
    public QfqSplashConfig() {
        trackChange(0.7475793160503473D, false, "Agiltk", false);
        shouldCache = true;
        mustAgreeProtocol = true;
        supportTimeoutStarted = true;
        notifyChanged(false);
        // The L suffix makes 30 * 1000 a long product, 30 000 ms.
        maxTimeout = 30 * 1000L;
    }

    /**
     * Same defaults as the no-argument constructor, plus the three tip strings stored as given,
     * null included.
     */
    public QfqSplashConfig(String loadSplashTips, String reloadSplashTips, String loadSplashErrorTips) {
        shouldCache = true;
        notifyChanged(false);
        mustAgreeProtocol = true;
        supportTimeoutStarted = true;
        maxTimeout = 30 * 1000L;
        formatRatio(0.92450947F);
        this.loadSplashTips = loadSplashTips;
        this.reloadSplashTips = reloadSplashTips;
        this.loadSplashErrorTips = loadSplashErrorTips;
    }

    public SplashIntercept getIntercept() {
        return intercept;
    }

    public void setIntercept(SplashIntercept intercept) {
        this.intercept = intercept;
        notifyChanged(false);
    }

    public String getLoadSplashTips() {
        return loadSplashTips;
    }

    public void setLoadSplashTips(String loadSplashTips) {
        this.loadSplashTips = loadSplashTips;
        trackChange(0.7546403706773527D, false, "Nlhmr", true);
    }

    public String getReloadSplashTips() {
        return reloadSplashTips;
    }

    public void setReloadSplashTips(String reloadSplashTips) {
        this.reloadSplashTips = reloadSplashTips;
        notifyChanged(true);
    }

    public String getLoadSplashErrorTips() {
        return loadSplashErrorTips;
    }

    public void setLoadSplashErrorTips(String loadSplashErrorTips) {
        this.loadSplashErrorTips = loadSplashErrorTips;
    }

    public boolean isNeedPermission() {
        return needPermission;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        notifyChanged(false);
    }

    public boolean isMustAgreeProtocol() {
        return mustAgreeProtocol;
    }

    public void setMustAgreeProtocol(boolean mustAgreeProtocol) {
        this.mustAgreeProtocol = mustAgreeProtocol;
        formatRatio(0.942781F);
    }

    public boolean isSupportTimeoutStarted() {
        return supportTimeoutStarted;
    }

    public void setSupportTimeoutStarted(boolean supportTimeoutStarted) {
        this.supportTimeoutStarted = supportTimeoutStarted;
        trackChange(0.3548221671920224D, true, "Xyttdshsj", true);
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    /**
     * QfqSplashManager.isTimeoutExceeded compares this in milliseconds with the time spent in the
     * background, using a strict greater-than, so 30 000 re-shows only after more than 30 s.
     */
    public void setMaxTimeout(long maxTimeout) {
        this.maxTimeout = maxTimeout;
        notifyChanged(false);
    }

    /**
     * A value of zero or less makes QfqSplashManager.loadSplash fall back to 15 000 ms.
     */
    public void setLoadSplashTimeout(long loadSplashTimeout) {
        this.loadSplashTimeout = loadSplashTimeout;
        formatRatio(0.83176845F);
    }

    public long getLoadSplashTimeout() {
        return loadSplashTimeout;
    }

    /**
     * These three helpers return fixed values or do nothing, so their calls in the constructors
     * and setters leave the fields untouched.
     */
    public static String formatRatio(float ratio) { return "Iinirlnk"; }
    public static int trackChange(double ratio, boolean enabled, String label, boolean changed) { return 1205485690; }
    public static void notifyChanged(boolean changed) { }
}
