/*
 * Holds per-user values that accompany a response: user id, device token, cash and coin balances,
 * server time, a day value and user level, each behind a getter and setter. Most setters call
 * logFieldUpdate after storing the value, but setLtype and setToday do not. logFieldUpdate returns
 * a fixed number whatever its arguments, and its result is discarded, so every setter only stores
 * its argument.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

public class QfqExtModel {

    private String uid; //用户编号
    private String token;//设备标识
    /**
     * Cash is a double while coin is an int, so fractional amounts exist only for cash.
     */
    private double cash;
    private int coin;

    /**
     * ts and sc are stored and returned exactly as given; nothing here parses or checks them.
     */
    private String ts;
    private String sc;
    private String systime;//服务器时间
    private long today;
    private int ltype;//用户等级


    public double getCash() {
        return cash;
    }

    public int getCoin() {
        return coin;
    }

    public int getLtype() {
        return ltype;
    }

    public String getSc() {
        return sc;
    }

    public String getSystime() {
        return systime;
    }

    public long getToday() {
        return today;
    }

    public String getToken() {
        return token;
    }

    public String getTs() {
        return ts;
    }

    public String getUid() {
        return uid;
    }

    public void setCash(double cash) {
        this.cash = cash;
        logFieldUpdate(3684518357695448430L, -2467035302814181646L, -1547980165773472299L, "Cfohynko");
    }

    public void setCoin(int coin) {
        this.coin = coin;
        logFieldUpdate(4214624347391839492L, -7107184718450717839L, -5683136225242615297L, "Spuvuf");
    }

    public void setLtype(int ltype) {
        this.ltype = ltype;
    }

    public void setSc(String sc) {
        this.sc = sc;
        logFieldUpdate(3189965030619877910L, -3730815741716305941L, 1934417817761952391L, "Xslolts");
    }

    public void setSystime(String systime) {
        this.systime = systime;
        logFieldUpdate(7864465584344001517L, 1334735375446294881L, -7018464793188533615L, "Xnpug");
    }

    public void setToday(long today) {
        this.today = today;
    }

    public void setToken(String token) {
        this.token = token;
        logFieldUpdate(-5824376668618624758L, -5995126061625834305L, 8504878548295581652L, "Qkyerscrt");
    }

    public void setTs(String ts) {
        this.ts = ts;
        logFieldUpdate(6218250935180562035L, 3527852259189776492L, 6130613037759504768L, "Mifdkpf");
    }

    public void setUid(String uid) {
        this.uid = uid;
        logFieldUpdate(-9151382339125099639L, -56591131399767353L, -4799790507944271362L, "Evnaymncq");
    }

    /**
     * Returns the same constant for every input, and the setters ignore the value.
     */
    public static long logFieldUpdate(long first, long second, long third, String name) { return -2357979514618922964L; }
}
