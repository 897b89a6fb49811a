/*
 * Shows the settings screen with a transparent status bar, the app version, the launcher icon and
 * a checkbox that reads and writes the SDK's ad-enabled flag through AdSdkHelper; the back icon
 * closes the activity.
 */
package ran4.blxg1.vyvoyupbspwevl.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import com.app.main.R;
import app.util.NetworkUtil;
import app.util.ResourceUtil;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

import vip.qqf.common.util.ViewClickUtil;

public class QfqSettingsActivity extends QfqBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * 设置页
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AdSdkHelper.setStatusBar(this, false, "#00000000", true);
        setContentView(R.layout.activity_qfq_settings);

        // 填入版本号
        ((TextView) findViewById(R.id.tv_version)).setText(String.format(Locale.getDefault(), "v%s",
                NetworkUtil.getVersionName(this)));
        // logo
        int logoId = ResourceUtil.getResourceId(this, "ic_launcher");
        // A zero id is skipped, so the logo view keeps whatever image the layout gives it.
        if (logoId != 0) {
            ((ImageView) findViewById(R.id.iv_logo)).setImageResource(logoId);
        }

        ViewClickUtil.setOnClick(findViewById(R.id.iv_back), this::finish);

        CheckBox cbSwitch = findViewById(R.id.cb_switch);
        // The box is set from the stored flag before the listener is attached, so this first
        // setChecked does not call setAdEnabled; each later toggle writes the new state straight
        // through.
        cbSwitch.setChecked(AdSdkHelper.isAdEnabled());
        cbSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 控制sdk广告展示开关
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AdSdkHelper.setAdEnabled(isChecked);
    }

}
