/*
 * Shows a fixed layout in a full-screen window and holds no state, so back falls through to the
 * default Activity handling.
 */
package cn.braretro.content.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import cn.braretro.content.R;

/**
 * Full-screen page for the task tab's vertical ("draw") videos. The videos come from the content
 * SDK, which is not part of this build, so the page shows its empty state; back closes it.
 */
public class DrawVideoFullScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before the layout is set, so the status bar is hidden from the page's
        // first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draw_video_full_screen);
    }
}
