/*
 * Draws a white panel whose top edge sits at cutoutTop, with a white circular bump rising above it
 * in the middle and a thin grey outline along the top edge and around the bump's arc; children
 * draw on top. All sizes are fixed in dp at construction, and width and height come from the last
 * measure pass.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.DensityUtil;

public class QfqConcaveLayout extends RelativeLayout {
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final int strokeWidth;
    private final int radius;
    private final int cutoutTop;
    private int width;
    private int height;

    public QfqConcaveLayout(Context context) {
        this(context, null);
    }

    public QfqConcaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqConcaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqConcaveLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Without this the layout skips onDraw and paints nothing.
        setWillNotDraw(false);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = DensityUtil.dpToPx(context, 0.5f);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.parseColor("#d8d8d8"));

        // 圆形直径
        int diameter = DensityUtil.dpToPx(context, 42);
        // 圆凹出的位置。从layout顶部0开始
        int cutoutCircleTop = DensityUtil.dpToPx(context, 5);

        // The center is placed at y = radius in onDraw, so the circle's top touches y = 0; for
        // example 42dp / 2 + 5dp gives a 26dp radius.
        radius = diameter / 2 + cutoutCircleTop;
        // 指的是layout中间部分凹下去的顶部位置。
        cutoutTop = DensityUtil.dpToPx(context, 23);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = width / 2f;

        float fCircle = radius;

        // draw circle
        canvas.drawCircle(centerX, radius, fCircle, fillPaint);

        // draw cutout
        canvas.drawCircle(centerX, radius, fCircle, strokePaint);

        // Drawn after the stroked circle so the white panel hides the outline below cutoutTop,
        // leaving only the arc above it visible.
        canvas.drawRect(0, cutoutTop, width, height, fillPaint);

        // Moving the line down by half the stroke width puts the top of the stroke exactly at
        // cutoutTop, level with the panel's edge.
        float stopY = cutoutTop + strokeWidth / 2f;

        // The edge lines stop at the circle's leftmost and rightmost points, centerX ± radius,
        // leaving the middle of the edge to the arc.
        canvas.drawLine(0, stopY, centerX - fCircle, stopY, strokePaint);
        canvas.drawLine(centerX + fCircle, stopY, width, stopY, strokePaint);
    }
}
