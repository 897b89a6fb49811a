/*
 * Animates one progress value from 0 to 1 over 800 ms. onDraw maps the first half to a circle
 * sweeping clockwise from the top and the second half to a two-stroke tick. progress starts at 1,
 * so before play() the full mark shows. A cancel partway leaves the partly drawn mark.
 */
package vip.qqf.system.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The success mark: a circle that closes, then a tick that draws itself.
 */
public class SuccessView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress = 1f;

    public SuccessView(Context context) {
        this(context, null);
    }

    public SuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void play() {
        // Cancels a running animation first, so a repeated call restarts from an empty mark.
        onDestroy();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void onDestroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Example: a 160 px square gives a 10 px stroke and r of 70, which keeps the stroke inside
        // the view.
        float stroke = size / 16f;
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        // first half: the circle; second half: the tick
        float circle = Math.min(progress * 2f, 1f);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360 * circle, false, paint);
        float tick = Math.max(progress * 2f - 1f, 0f);
        if (tick > 0) {
            float x1 = cx - r * 0.45f, y1 = cy;
            float x2 = cx - r * 0.1f, y2 = cy + r * 0.35f;
            float x3 = cx + r * 0.5f, y3 = cy - r * 0.3f;
            // The tick's half is split between its two strokes. At progress 0.8 the circle is 1
            // and tick is 0.6, so the first stroke is complete and the second is 20% drawn.
            float first = Math.min(tick * 2f, 1f);
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, paint);
            if (tick > 0.5f) {
                float second = (tick - 0.5f) * 2f;
                canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, paint);
            }
        }
    }
}
