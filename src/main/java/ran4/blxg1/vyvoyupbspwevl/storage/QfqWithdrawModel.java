/*
 * One withdrawal option: a coin amount, an int status, the isMeetViewCount flag and a message. Its
 * static helpers return fixed values or do nothing, whatever they are given.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

public class QfqWithdrawModel {
    public int coin;
    public int status;
    public boolean isMeetViewCount;
    public String message;

    public static boolean isWithdrawAllowed(boolean flag, String label) { return true; }

    public static void logWithdrawResult(double ratio, float weight, long id, double delay) { }

    public static long getWithdrawTimeout() { return -135773619367707080L; }

    public static double computeWithdrawRate(String key, int count) { return 0.6850658744342639; }
}
