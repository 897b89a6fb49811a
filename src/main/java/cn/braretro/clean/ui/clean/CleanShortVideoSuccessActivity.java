/*
 * Shows the final size and unit passed from CleanShortVideoActivity, then loads one of two ad
 * views, chosen by AdSwitch.
 */
package cn.braretro.clean.ui.clean;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.config.AdSwitch;
import cn.braretro.clean.ui.base_abstract.BaseActivity;
import cn.braretro.content.view.QfqVideoCardView;

import ran4.blxg1.vyvoyupbspwevl.view.QfqFeedAdView;

public class CleanShortVideoSuccessActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_short_video_success;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {

        // getIntExtra falls back to 0, so a missing size is shown as "0".
        String cleanSize = "0";
        if (null != getIntent()) {
            cleanSize = String.valueOf(getIntent().getIntExtra("clean_size", 0));
        }

        setViewText(R.id.tv_text, cleanSize);

        String cleanUnit = "MB";
        // hasExtra keeps the MB default when the key is absent, but a key that is present with a
        // null value passes null through.
        if (null != getIntent() && getIntent().hasExtra("clean_unit")) {
            cleanUnit = getIntent().getStringExtra("clean_unit");
        }

        setViewText(R.id.tv_unit, cleanUnit);

        // Only one of the two ad views in the layout gets loaded: the feed ad when the video card
        // is off, otherwise the video card.
        if (!AdSwitch.getInstance().isVideoCardEnabled()) {
            QfqFeedAdView feedView = findViewById(R.id.qfq_feed);
            feedView.loadAd();
        } else {
            QfqVideoCardView videoView = findViewById(R.id.qfq_video_card);
            videoView.load();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "短视频专清";
    }

    @Override
    protected int getHeaderStyle() {
        return 0;
    }
}
