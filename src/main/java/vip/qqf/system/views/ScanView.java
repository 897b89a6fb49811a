/*
 * Draws three concentric rings and, while scanning, a line from the centre that a repeating 1.5 s
 * animator turns full circle. finishScan stops the sweep and reports the scan-done stage at once,
 * on the caller's thread. It posts the other two stages on the main looper at 500 ms and 3500 ms.
 * Detaching the view cancels the animator and drops any stages not yet reported.
 */
package vip.qqf.system.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The memory scan's radar: rings with a turning sweep while scanning. After finishScan() it
 * reports the stages: 3 scan done, 4 speed-up started, 5 speed-up done (3 s later).
 */
public class ScanView extends View {
    public static final int STAGE_SCAN_DONE = 3;
    public static final int STAGE_ACCELERATE = 4;
    public static final int STAGE_ACCELERATE_DONE = 5;
    /**
     * The delay from scan-done to the speed-up stage. The done stage follows ACCELERATE_TIME
     * later, 3500 ms after finishScan in all.
     */
    private static final long ACCELERATE_DELAY = 500;
    private static final long ACCELERATE_TIME = 3000;

    public interface OnScanCallback {
        void onStage(int stage);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator sweep;
    private float angle;
    /**
     * Starts true, so the sweep runs as soon as the view is attached; only finishScan sets it
     * false.
     */
    private boolean scanning = true;
    private OnScanCallback callback;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setOnScanCallback(OnScanCallback callback) {
        this.callback = callback;
    }

    public void finishScan() {
        // Each call posts its own pair of delayed stages.
        scanning = false;
        if (sweep != null) {
            sweep.cancel();
        }
        invalidate();
        report(STAGE_SCAN_DONE);
        handler.postDelayed(() -> report(STAGE_ACCELERATE), ACCELERATE_DELAY);
        handler.postDelayed(() -> report(STAGE_ACCELERATE_DONE), ACCELERATE_DELAY + ACCELERATE_TIME);
    }

    private void report(int stage) {
        if (callback != null) {
            callback.onStage(stage);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The sweep is built only while scanning and only if none exists, so a view attached after
        // finishScan shows no sweep.
        if (scanning && sweep == null) {
            sweep = ValueAnimator.ofFloat(0f, 360f);
            sweep.setDuration(1500);
            sweep.setRepeatCount(ValueAnimator.INFINITE);
            sweep.setInterpolator(new LinearInterpolator());
            sweep.addUpdateListener(a -> {
                // The value runs linearly from 0 to 360 over 1500 ms, so the line turns at a
                // steady 240 degrees a second.
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
            sweep.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sweep != null) {
            sweep.cancel();
        }
        // Removes the delayed stage posts, so stages still pending at detach are not reported.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200x300 view has its centre at (100,150) and r of 96, giving rings of 96,
        // 63.36 and 31.68. The 4 px margin keeps the 3 px stroke inside the bounds.
        float r = Math.min(cx, cy) - 4;
        if (r <= 0) {
            return;
        }
        paint.setStrokeWidth(3);
        paint.setAlpha(120);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawCircle(cx, cy, r * 0.66f, paint);
        canvas.drawCircle(cx, cy, r * 0.33f, paint);
        if (scanning) {
            paint.setAlpha(255);
            // Angle 0 points right, and because y grows downward the line turns clockwise on
            // screen.
            double rad = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), paint);
        }
    }
}
