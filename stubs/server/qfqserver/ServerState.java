package qfqserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * The server replacement's in-memory state for one user and its rules: balance (10000 coins =
 * 1 yuan), 7-day check-in streak, one-time rewards, doubling keys that pay once, daily video
 * packets, withdraw tiers and history, the captcha issued and whether it was passed.
 */
final class ServerState {
    static final int[] CHECKIN_COINS = {100, 200, 300, 500, 600, 800, 2000};
    static final int FIRST_REWARD = 3000;
    static final int DAILY_VIDEOS = 10;
    static final int WALLET_PACKET_COIN = 100;
    static final int FLOAT_PACKET_COIN = 50;
    /** Withdraw tiers: coins and videos to watch that day first; the first tier is once only. */
    static final int[][] TIERS = {{3000, 0}, {10000, 3}, {50000, 5}, {100000, 10}};

    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new LinkedHashMap<>();
    private final Random random = new SecureRandom();

    private final String uid = "10001";
    private final String token = "token-10001";
    private int coin;
    private int todayCoin;
    private LocalDate today = currentDay();
    private boolean newUser = true;
    private String shareCode = "";
    private boolean wxBound;
    private String wxNickname = "";
    private String wxAvatar = "";
    private int keepDays;
    private LocalDate lastCheckin;
    private int checkinTimes;
    private LocalDate lastSignAward;
    private boolean firstAwardPaid;
    private int videosToday;
    private final Map<String, Integer> multipleKeys = new HashMap<>();
    private boolean firstTierUsed;
    private final List<JsonObject> history = new ArrayList<>();
    private String captcha;
    private boolean captchaPassed;
    private final Map<String, Integer> reports = new HashMap<>();

    ServerState() {
        routes.put("v1/getuser", p -> ok(user()));
        routes.put("v1/bindsharecode", this::bindShareCode);
        routes.put("share/bindwechat", this::bindWeChat);
        routes.put("home/getsetting", p -> ok(settings()));
        routes.put("home/checkin", this::checkin);
        routes.put("charge/multipledo", this::multipleDo);
        routes.put("v1/othertabs", this::otherTabs);
        routes.put("home/recommend2summary0602", this::report);
        routes.put("api/hong-bao-withdraw/sign-award", this::signAward);
        routes.put("api/hong-bao-withdraw/first-award", this::firstAward);
        routes.put("api/hong-bao-withdraw/my-wallet-award", p -> videoPacket(WALLET_PACKET_COIN));
        routes.put("api/hong-bao-withdraw/award-float-hong-bao", p -> videoPacket(FLOAT_PACKET_COIN));
        routes.put("api/hong-bao-withdraw/verification-code", p -> ok(obj("isNeedVerificationCode", !captchaPassed)));
        routes.put("api/hong-bao-withdraw/withdraw-detail", p -> ok(obj("list", historyArray())));
        routes.put("withdraw/withdraw", this::withdraw);
        routes.put("vipc/getverifycode", p -> ok(obj("base64", newCaptcha())));
        routes.put("vipc/verify", this::verify);
        routes.put("v1/withdrawlist", p -> ok(withdrawList()));
        routes.put("v1/abtest", p -> ok(abTest()));
        routes.put("home/getappjsonconfig", p -> ok(appConfig()));
        routes.put("v1/checkupdate", this::checkUpdate);
    }

    synchronized JsonObject call(String path, Map<String, String> params) {
        rollDay();
        String lower = path.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Function<Map<String, String>, JsonObject>> r : routes.entrySet()) {
            if (lower.endsWith("/" + r.getKey())) {
                return r.getValue().apply(params);
            }
        }
        JsonObject e = error("unknown path " + path);
        e.addProperty("notFound", true);
        return e;
    }

    // ---- envelope ----

    JsonObject ok(JsonElement model) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "ok");
        o.add("model", model);
        o.add("ext", ext());
        return o;
    }

    JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        o.add("ext", ext());
        return o;
    }

    private JsonObject ext() {
        JsonObject e = new JsonObject();
        e.addProperty("uid", uid);
        e.addProperty("token", token);
        e.addProperty("coin", coin);
        e.addProperty("cash", coin / 10000.0);
        e.addProperty("today", todayCoin);
        e.addProperty("systime", String.valueOf(System.currentTimeMillis() / 1000));
        return e;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** Today; the system property "qfq.server.dayOffset" (days) moves the server's calendar. */
    private static LocalDate currentDay() {
        return LocalDate.now().plusDays(Long.getLong("qfq.server.dayOffset", 0L));
    }

    private void rollDay() {
        LocalDate now = currentDay();
        if (!now.equals(today)) {
            today = now;
            todayCoin = 0;
            videosToday = 0;
        }
    }

    private void pay(int coins) {
        coin += coins;
        todayCoin += coins;
    }

    // ---- user ----

    private JsonObject user() {
        return obj("uid", uid, "token", token, "newUser", newUser, "shareCode", shareCode,
                "wxBindState", wxBound ? 1 : 0, "wxNickname", wxNickname, "wxAvatar", wxAvatar);
    }

    private JsonObject bindShareCode(Map<String, String> p) {
        String code = p.getOrDefault("shareCode", "");
        if (code.isEmpty()) {
            return error("邀请码不能为空");
        }
        if (!shareCode.isEmpty()) {
            return error("已绑定邀请码");
        }
        shareCode = code;
        return ok(user());
    }

    private JsonObject bindWeChat(Map<String, String> p) {
        if (wxBound) {
            return error("该微信号已绑定，无需重复绑定");
        }
        if (p.getOrDefault("openId", "").isEmpty()) {
            return error("缺少openId");
        }
        wxBound = true;
        wxNickname = p.getOrDefault("nickname", "");
        wxAvatar = p.getOrDefault("headImgUrl", "");
        return ok(user());
    }

    // ---- check-in ----

    private boolean checkedInToday() {
        return today.equals(lastCheckin);
    }

    /** Streak the next check-in would reach: continues from yesterday, else starts again. */
    private int nextKeepDays() {
        boolean continues = lastCheckin != null && lastCheckin.plusDays(1).equals(today);
        return continues && keepDays < CHECKIN_COINS.length ? keepDays + 1 : 1;
    }

    private JsonObject settings() {
        JsonArray coins = new JsonArray();
        for (int c : CHECKIN_COINS) {
            coins.add(c);
        }
        // Today's day in the streak (1..7): the one to claim while today's check-in is open.
        int shownDays = checkedInToday() ? keepDays : nextKeepDays();
        long toMidnight = checkedInToday() ? java.time.Duration.between(LocalDateTime.now().plusDays(Long.getLong("qfq.server.dayOffset", 0L)),
                today.plusDays(1).atStartOfDay()).getSeconds() : 0;
        return obj("checkinIsOpen", true, "ischeckin", true, "isautocheckin", false,
                "checkinCloseAble", 1, "checkinFromGeneral", checkedInToday() ? 0 : CHECKIN_COINS[shownDays - 1], "checkinKeepDays", shownDays,
                "checkinCoinList", coins, "checkinTimes", checkinTimes,
                "checkinRemain", checkedInToday() ? 0 : 1, "checkinCountdown", toMidnight,
                "firstReward", FIRST_REWARD, "firstCountdown", 3, "firstStatus", firstAwardPaid ? 0 : 1,
                "firstTitle", "新人专享红包", "isDisplayRPBtn", true, "isAutoGetVideo", false,
                "isAutoEjectWindow", false, "noticeList", new JsonArray());
    }

    private JsonObject checkin(Map<String, String> p) {
        if (checkedInToday()) {
            return error("今日已签到，明天再来");
        }
        int type = parseInt(p.get("checkinType"), 0);
        keepDays = nextKeepDays();
        lastCheckin = today;
        checkinTimes++;
        int got = CHECKIN_COINS[keepDays - 1] * (type == 1 ? 2 : 1);
        if (type == 1) {
            videosToday++;
        }
        pay(got);
        String key = newKey();
        multipleKeys.put(key, got);
        JsonObject multiple = obj("mutiple", 1, "key", key);
        return ok(obj("coin", got, "keepDays", keepDays, "multiple", 1, "mutiple", multiple));
    }

    /** Pays the doubling of a reward once; the key is spent. */
    private JsonObject multipleDo(Map<String, String> p) {
        Integer base = multipleKeys.remove(p.getOrDefault("code", ""));
        if (base == null) {
            return error("奖励已领取");
        }
        videosToday++;
        pay(base);
        return ok(obj("coin", base));
    }

    private String newKey() {
        return Long.toHexString(random.nextLong());
    }

    // ---- rewards ----

    private JsonObject signAward(Map<String, String> p) {
        if (today.equals(lastSignAward)) {
            return error("今日已领取签到红包");
        }
        lastSignAward = today;
        videosToday++;
        int got = CHECKIN_COINS[nextKeepDays() - 1] * 2;
        pay(got);
        return ok(obj("coin", got));
    }

    private JsonObject firstAward(Map<String, String> p) {
        if (firstAwardPaid) {
            return error("新人红包已领取");
        }
        firstAwardPaid = true;
        newUser = false;
        pay(FIRST_REWARD);
        return ok(obj("coin", FIRST_REWARD));
    }

    private JsonObject videoPacket(int coins) {
        if (videosToday >= DAILY_VIDEOS) {
            return error("今日次数已用完，明天再来");
        }
        videosToday++;
        pay(coins);
        return ok(obj("coin", coins));
    }

    // ---- withdraw ----

    private JsonObject withdrawList() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < TIERS.length; i++) {
            int need = TIERS[i][1] - videosToday;
            list.add(obj("coin", TIERS[i][0], "status", i == 0 && firstTierUsed ? 1 : 0,
                    "isMeetViewCount", need <= 0,
                    "message", need <= 0 ? "" : "今日再看" + need + "个视频即可提现"));
        }
        return obj("wechat", 1, "todayVideoTime", Math.max(0, DAILY_VIDEOS - videosToday), "list", list);
    }

    private JsonObject withdraw(Map<String, String> p) {
        int amount = parseInt(p.get("coin"), 0);
        int tier = -1;
        for (int i = 0; i < TIERS.length; i++) {
            if (TIERS[i][0] == amount) {
                tier = i;
            }
        }
        if (tier < 0) {
            return error("提现金额不正确");
        }
        if (tier == 0 && firstTierUsed) {
            return error("该档位只能提现一次");
        }
        if (coin < amount) {
            return error("您账户金币余额不足");
        }
        if (videosToday < TIERS[tier][1]) {
            return error("今日再看" + (TIERS[tier][1] - videosToday) + "个视频即可提现");
        }
        if (!captchaPassed) {
            return error("请先完成验证");
        }
        captchaPassed = false;
        if (tier == 0) {
            firstTierUsed = true;
        }
        coin -= amount;
        String yuan = amount % 10000 == 0 ? String.valueOf(amount / 10000) : String.valueOf(amount / 10000.0);
        history.add(0, obj("text", "提现" + yuan + "元", "time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()), "status", "审核中"));
        return ok(obj("coin", amount));
    }

    private JsonArray historyArray() {
        JsonArray a = new JsonArray();
        history.forEach(a::add);
        return a;
    }

    // ---- captcha ----

    private String newCaptcha() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"40\" viewBox=\"0 0 120 40\">"
                + "<rect width=\"120\" height=\"40\" fill=\"#F2F2F2\"/>");
        for (int i = 0; i < 4; i++) {
            char c = chars.charAt(random.nextInt(chars.length()));
            code.append(c);
            int x = 14 + i * 26;
            int rot = random.nextInt(31) - 15;
            svg.append("<text x=\"").append(x).append("\" y=\"29\" font-size=\"24\" font-family=\"monospace\" fill=\"#333333\" transform=\"rotate(")
                    .append(rot).append(' ').append(x).append(" 20)\">").append(c).append("</text>");
        }
        for (int i = 0; i < 3; i++) {
            svg.append("<line x1=\"").append(random.nextInt(120)).append("\" y1=\"").append(random.nextInt(40))
                    .append("\" x2=\"").append(random.nextInt(120)).append("\" y2=\"").append(random.nextInt(40))
                    .append("\" stroke=\"#999999\"/>");
        }
        svg.append("</svg>");
        captcha = code.toString();
        captchaPassed = false;
        return "data:image/svg+xml;base64," + Base64.getEncoder().encodeToString(svg.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Checks the code against the one issued; the issued code is spent either way. */
    private JsonObject verify(Map<String, String> p) {
        String given = p.getOrDefault("code", "").trim();
        boolean right = captcha != null && captcha.equalsIgnoreCase(given);
        captcha = null;
        captchaPassed = right;
        return ok(obj("ok", right));
    }

    // ---- lists and config ----

    private JsonObject otherTabs(Map<String, String> p) {
        JsonArray rows = new JsonArray();
        rows.add(obj("id", 1, "title", "每日签到", "subtitle", "连续签到领金币", "desc",
                "已签到" + keepDays + "天", "icon", "", "action", 6,
                "actionSetting", obj("url", "https://service.example/checkin", "name", "每日签到")));
        rows.add(obj("id", 2, "title", "邀请好友", "subtitle", "好友注册得奖励", "desc",
                shareCode.isEmpty() ? "未绑定邀请码" : "已绑定邀请码", "icon", "", "action", 7,
                "actionSetting", obj("url", "https://service.example/invite", "name", "邀请好友")));
        JsonObject tabs = new JsonObject();
        for (String flag : p.getOrDefault("flags", "usercenter").split(",")) {
            tabs.add(flag.trim(), rows);
        }
        return ok(obj("tabs", tabs));
    }

    // ---- app updates: the installed build (versionCode 1) is the latest until one is published ----

    private int latestVersionCode = 1;
    private String latestVersion = "1.0.0";

    /** A newer build appears on the server (for tests: /__publish). */
    void publish() {
        latestVersionCode++;
        latestVersion = "1.0." + (latestVersionCode - 1);
    }

    /** The published build's file: its size in bytes, with a fixed pattern. */
    static byte[] apk() {
        byte[] b = new byte[300 * 1024];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    private JsonObject checkUpdate(Map<String, String> p) {
        long installed = Long.parseLong(p.getOrDefault("versionCode", "0"));
        String apk = installed < latestVersionCode
                ? System.getProperty("qfq.server") + "download/crayfish-" + latestVersion + ".apk" : "";
        return ok(obj("version", latestVersion, "desc", "修复已知问题", "apk", apk, "ignore", 0));
    }

    private JsonObject report(Map<String, String> p) {
        String id = p.getOrDefault("statisticid", "");
        if (id.isEmpty()) {
            return error("缺少statisticid");
        }
        int n = reports.merge(id, 1, Integer::sum);
        return ok(obj("statisticid", id, "count", n));
    }

    private JsonObject abTest() {
        long expiredAt = System.currentTimeMillis() + 12 * 3600 * 1000L;
        return obj("onSwitch", true, "showFloatPacket", true, "supportWriteCalendar", true,
                "maxPacketTimes", 3, "expiredAt", expiredAt);
    }

    private JsonObject appConfig() {
        long expiredAt = System.currentTimeMillis() + 12 * 3600 * 1000L;
        return obj("expiredAt", expiredAt,
                "VideoType", obj("MOBILEBOOT", 0, "WIFIBOOT", 0, "SAFECHECK", 1, "CLEAN", 1),
                "AutoAD", obj("open", 0), "NotifyConfig", obj("open", 0));
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
