/*
 * Withdrawal options: today's video time, a wechat value and a list of QfqWithdrawModel entries,
 * plus two constant-returning helpers.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

import java.util.List;

public class QfqWithdrawListModel {
    public int todayVideoTime;
    public int wechat;
    public List<QfqWithdrawModel> list;

    public static float computeWithdrawFee(long seed) { return 0.31042325F; }

    public static long computeWithdrawWindow(long seed) { return 234080765258619809L; }
}
