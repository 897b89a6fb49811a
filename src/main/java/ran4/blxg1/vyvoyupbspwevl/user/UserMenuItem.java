package ran4.blxg1.vyvoyupbspwevl.user;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.client.main.R;
import app.util.NetworkUtil;

/**
 * One row of the user-centre menu: the key picks the row's action, icon is a drawable id.
 */
public class UserMenuItem {
    public String key;
    public String title;
    public int icon;
    public String summary;

    public UserMenuItem(String key, String title, int icon, String summary) {
        this.key = key;
        this.title = title;
        this.icon = icon;
        this.summary = summary;
    }

    /** The app's menu rows, handed to UserManager at start. */
    public static List<UserMenuItem> defaults(Context context) {
        List<UserMenuItem> items = new ArrayList<>();
        items.add(new UserMenuItem("person", "个人信息", R.drawable.ic_usercenter_person, null));
        items.add(new UserMenuItem("withdraw", "我的钱包", R.drawable.ic_usercenter_wallet, null));
        items.add(new UserMenuItem("feedback", "意见反馈", R.drawable.ic_usercenter_feedback, null));
        items.add(new UserMenuItem("agreement", "用户协议", R.drawable.ic_usercenter_agreement, null));
        items.add(new UserMenuItem("privacy", "隐私政策", R.drawable.ic_usercenter_privacy, null));
        items.add(new UserMenuItem("settings", "设置", R.drawable.ic_usercenter_settings, null));
        items.add(new UserMenuItem("version", "检查更新", R.drawable.ic_usercenter_version, "v" + NetworkUtil.getVersionName(context)));
        return items;
    }
}
