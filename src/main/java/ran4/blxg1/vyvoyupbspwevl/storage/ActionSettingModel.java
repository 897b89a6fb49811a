/*
 * Holds the target of an action: a url, a name, a package name and a JSONObject of extra data. Its
 * static checks return fixed values whatever their arguments.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ActionSettingModel {

    public String url;

    public String name;//小程序的名字

    /**
     * Gson reads and writes this field under the JSON key "package", because package is a reserved
     * word in Java and cannot be a field name.
     */
    @SerializedName("package")
    public String packageName;

    public JSONObject ext;

    public static boolean isConfigValid(double ratio, int count, boolean enabled, double limit) { return true; }

    public static boolean isEnabled() { return true; }

    public static boolean isVisible(double delay) { return true; }

    public static int computeTypeCode(long seed) { return -681062497; }

    public static boolean isValidType(int type) { return true; }
}
