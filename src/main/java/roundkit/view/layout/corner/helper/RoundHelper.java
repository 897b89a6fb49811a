/*
 * The owning layout creates a RoundHelper in its constructor and forwards its layout and draw
 * calls to delegate. onLayout records the size and rebuilds the path. beforeDispatchDraw and
 * afterDispatchDraw must bracket the children's drawing, so the clip is applied and then removed.
 */
package roundkit.view.layout.corner.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clips a layout's children to a rounded rectangle of the view's bounds. The radius comes from
 * the layout's corner_radius attribute (default 0) or from setCornerRadius.
 */
public class RoundHelper {

    public final Delegate delegate;

    public RoundHelper(View view, Context context, AttributeSet attrs, int[] styleable, int cornerRadiusIndex) {
        float radius = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, styleable);
            // getDimension returns pixels already scaled from the resource unit, and 0 when the
            // attribute is not set.
            radius = a.getDimension(cornerRadiusIndex, 0);
            a.recycle();
        }
        delegate = new Delegate(view, radius);
    }

    public static class Delegate {
        private final View view;
        private final Path path = new Path();
        private float radius;
        private int width;
        private int height;

        Delegate(View view, float radius) {
            this.view = view;
            this.radius = radius;
        }

        public void setCornerRadius(float radius) {
            this.radius = radius;
            // The path is rebuilt at once, so the next draw uses the new radius without waiting
            // for a layout pass.
            updatePath();
            view.invalidate();
        }

        public void onLayout(int left, int top, int right, int bottom) {
            width = right - left;
            height = bottom - top;
            updatePath();
        }

        public void beforeDispatchDraw(Canvas canvas) {
            // save runs even when no clip is applied, so the restore in afterDispatchDraw always
            // has a save to match.
            canvas.save();
            // No clip for a zero radius, or before the first layout, while the size is still 0.
            if (radius > 0 && width > 0 && height > 0) {
                canvas.clipPath(path);
            }
        }

        public void afterDispatchDraw(Canvas canvas) {
            canvas.restore();
        }

        private void updatePath() {
            path.reset();
            // The path uses the view's own origin, matching the coordinates of the canvas the
            // children draw on.
            path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        }
    }
}
