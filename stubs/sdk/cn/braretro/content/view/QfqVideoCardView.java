package cn.braretro.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the content SDK's short-video card (the CSJ/DP content SDK is not available):
 * there is no video to load, so load() leaves the card hidden.
 */
public class QfqVideoCardView extends FrameLayout {

    public QfqVideoCardView(Context context) {
        this(context, null);
    }

    public QfqVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load() {
        setVisibility(GONE);
    }
}
