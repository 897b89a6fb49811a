/*
 * Shows a withdrawal help page under a dark translucent status bar and closes when its close icon
 * is tapped.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.main.R;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

public class QfqWithdrawHelpDialog extends QfqBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logHelpOpen(5186280863659026070L, 9178383621427702264L, 0.57221156F, 0.0838545F);
        AdSdkHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_withdraw_help);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Returns a fixed value and ignores its arguments.
     */
    public static int logHelpOpen(long first, long second, float value, float secondValue) {

        return 2137764777;
    }
}
