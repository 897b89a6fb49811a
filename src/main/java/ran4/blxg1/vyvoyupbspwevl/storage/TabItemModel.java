/*
 * Describes one tab entry: id, title, subtitle, icon string, an int action code with its
 * ActionSettingModel data, and a description. Its static helpers return constants regardless of
 * their arguments.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

public class TabItemModel {
    public int id;
    public String title;
    public String subtitle;
    public String icon;

    /**
     * 跳转动作
     *
     * */
    public int action;

    /**
     * 行为的数据
     * */
    public ActionSettingModel actionSetting;

    //描述
    public String desc;

    public static double computeItemWeight(int count, long id, boolean flag, int index) { return 0.440584869981245; }

    public static boolean isItemVisible(String name, double ratio, String label, boolean flag) { return true; }

    public static double getDefaultRatio() { return 0.08202793161863109; }
}
