/*
 * Groups a list of ThreeDayNoInstallListItemModel entries with an integer awakenSeconds. Both
 * fields are public, and nothing here sets them, so the list may be null.
 */
package ran4.blxg1.vyvoyupbspwevl.storage.app;

import java.util.List;

public class ThreeDayNoInstallListModel {
    public int awakenSeconds;
    public List<ThreeDayNoInstallListItemModel> list;

    public static float constantFloatAlt() {
        return 0.9347388F;
    }

    public static float constantFloatOf(float value) {
        return 0.9600411F;
    }

    public static boolean constantFalse(int value, float seed) {
        return false;
    }
}
