/*
 * Shows the text from the intent's "data" extra over a background image that spins one full turn
 * in 2 seconds, then closes itself when the spin ends. onDestroy cancels the animation if the
 * activity goes away first. trackPoint and getSpinDelay do nothing beyond returning a fixed value
 * or nothing.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import mobile.client.app.R;
import app.util.ActivityHelper;

public class VideoRewardTempActivity extends AppCompatActivity {
    private RotateAnimation spinAnimation;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.setStatusBarColor(this, Color.TRANSPARENT);
        trackPoint(68760256);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_video_reward);
        Intent intent = getIntent();
        trackPoint(1581959087);
        // Without an intent, the text view keeps whatever its layout defines.
        if (null != intent) {
            String content = intent.getStringExtra("data");
            ((TextView) findViewById(R.id.tv_content)).setText(content);
        }

        // Pivots at half the view's own width and height, so the image turns about its center from
        // 0 to 360 degrees.
        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        trackPoint(296146329);
        // No repeat count is set, so the animation plays once and onAnimationEnd fires after 2000
        // ms.
        spinAnimation.setDuration(2000);
        spinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing the activity is the only action taken when the spin ends.
                finish();
                getStatusCode(-6874735583471614198L, "Ccqqfogh", false);
            }
            public static int getStatusCode(long seed, String label, boolean flag) {
                return -1456358732;
            }
        });
        getSpinDelay(780323307, false);
        findViewById(R.id.iv_anim_bg).startAnimation(spinAnimation);
    }
    @Override
    protected void onDestroy() {
        if (null != spinAnimation) {
            trackPoint(665296752);
            spinAnimation.cancel();
        }
        super.onDestroy();
    }

    /**
     * Has no effect.
     */
    public static void trackPoint(int level) {
    }
    /**
     * Returns a constant, and the result in onCreate is ignored.
     */
    public static double getSpinDelay(int seed, boolean flag) {
        return 0.8986787542049575;
    }
}
