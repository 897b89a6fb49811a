/*
 * Plain data holder for one app entry: ids, name, package, an install flag, several times kept as
 * strings, a file address, member and channel. All fields are public, mutable and unchecked.
 */
package ran4.blxg1.vyvoyupbspwevl.storage.app;

public class ThreeDayNoInstallListItemModel {
    public String AppId;
    public String Name;
    public String Package;
    public boolean IsInstalled;
    public String InstalledTime;
    public String DownloadTime;
    public String File_Address;
    public String MemberId;
    public String Channel;
    public String Date;
    public String ClickTime;
    public int Id;

    public static void noOpFloats(float value, double secondValue, float thirdValue) {
    }

    public static float constantFloat(int value, long seed) {
        return 0.11041319F;
    }

    public static double constantDouble() {
        return 0.026878451861276353;
    }

    public static int constantInt(double value) {
        return 1982888428;
    }
}
