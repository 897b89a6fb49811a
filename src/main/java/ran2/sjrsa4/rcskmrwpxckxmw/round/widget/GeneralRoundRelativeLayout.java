/*
 * Extends RelativeLayout with a RoundHelper that each constructor builds from this layout's
 * styleable set and its corner_radius index. The helper's delegate wraps child drawing in
 * dispatchDraw, is given the new bounds in onLayout after the children are placed, and applies
 * runtime radius changes through setCornerRadius.
 */
package ran2.sjrsa4.rcskmrwpxckxmw.round.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.client.R;

import roundkit.view.layout.corner.helper.RoundHelper;

public class GeneralRoundRelativeLayout extends RelativeLayout {

    public GeneralRoundRelativeLayout(Context context) {
        // Delegates with null attrs, so the helper starts with no XML-supplied values.
        this(context, null);
    }

    public RoundHelper helper;

    public GeneralRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(this, context, attrs);
    }

    public GeneralRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(this, context, attrs);
    }

    /**
     * Matches the four-argument RelativeLayout constructor, which only exists from API 21; the
     * annotation silences lint rather than guarding older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GeneralRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper(this, context, attrs);
    }

    /**
     * Run after super in every constructor, so helper is never null once construction finishes and
     * the overrides below can use it directly.
     */
    public final void initHelper(View view, Context context, AttributeSet attrs) {
        helper = new RoundHelper(view, context, attrs, R.styleable._GeneralRoundRelativeLayout, R.styleable._GeneralRoundRelativeLayout_corner_radius);
    }

    public void setCornerRadius(float radius) {
        helper.delegate.setCornerRadius(radius);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The delegate's two calls must surround super.dispatchDraw so every child is drawn
        // between them; reordering breaks that bracket.
        helper.delegate.beforeDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        helper.delegate.afterDispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Follows super so the delegate is given the bounds after RelativeLayout has positioned
        // its children.
        helper.delegate.onLayout(left, top, right, bottom);
    }

}
