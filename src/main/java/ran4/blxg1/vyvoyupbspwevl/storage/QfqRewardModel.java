/*
 * Holds a coin amount; its static helpers return fixed values whatever their arguments.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

public class QfqRewardModel {

    public int coin;

    public static int computeRewardLimit(double ratio, long first, long second, boolean flag) { return -374914530; }

    public static float getRewardScale() { return 0.5478564F; }

    public static int computeCoinOffset(boolean flag) { return -834952906; }
}
