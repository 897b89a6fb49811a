/*
 * Gives LinearLayout the same RoundHelper wiring as the other round layouts: the helper is built
 * from this layout's styleable set and corner_radius index in each constructor, then brackets
 * child drawing in dispatchDraw and receives bounds in onLayout. setCornerRadius forwards to the
 * helper's delegate for runtime changes.
 */
package ran2.sjrsa4.rcskmrwpxckxmw.round.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ads.client.R;

import roundkit.view.layout.corner.helper.RoundHelper;

public class GeneralRoundLinearLayout extends LinearLayout {

    public GeneralRoundLinearLayout(Context context) {
        // Passing null attrs means the helper gets no XML values from this path.
        this(context, null);
    }

    public RoundHelper helper;

    public GeneralRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(this, context, attrs);
    }

    public GeneralRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(this, context, attrs);
    }

    /**
     * Called from every constructor after super, so helper is ready before any drawing, layout or
     * setCornerRadius call.
     */
    public final void initHelper(View view, Context context, AttributeSet attrs) {
        helper = new RoundHelper(view, context, attrs, R.styleable._GeneralRoundLinearLayout, R.styleable._GeneralRoundLinearLayout_corner_radius);
    }

    public void setCornerRadius(float radius) {
        helper.delegate.setCornerRadius(radius);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // beforeDispatchDraw must precede super.dispatchDraw and afterDispatchDraw follow it, so
        // the children are drawn inside the delegate's bracket.
        helper.delegate.beforeDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        helper.delegate.afterDispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after super so the delegate sees the bounds once the children have been laid out.
        helper.delegate.onLayout(left, top, right, bottom);
    }

}
