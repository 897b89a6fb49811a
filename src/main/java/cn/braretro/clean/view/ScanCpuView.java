/*
 * Draws a background image, a horizontal line image that moves up and down, and a scan image
 * revealed from its top down to the line's current position. The view's size is fixed once, at
 * construction, from the three bitmaps, the padding and a 19dp top offset. startScan drives the
 * shared scanY field with a linear ValueAnimator; each animation frame stores the new scanY and
 * invalidates, and onDraw rebuilds the source and destination rectangles from scanY. stopScan
 * cancels the animator only while it is running.
 */
package cn.braretro.clean.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;

import app.util.DensityUtil;

public class ScanCpuView extends View {

    private Bitmap lineBitmap;
    private Bitmap bgBitmap;
    private Bitmap scanBitmap;
    private int scanY;
    private int viewWidth,viewHeight;
    private int topOffset;
    private RectF destRect;
    private Rect srcRect;
    private ValueAnimator animator;

    public ScanCpuView(Context context) {
        this(context, null);
    }

    public ScanCpuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanCpuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Every constructor funnels into the four-argument one, so the bitmaps and the fixed size
        // are always set up before the view is used.
        this(context, attrs, defStyleAttr, 0);
        constantTag(-807752347, 0.816125079510923, "Kcdbuqdri", "Ngrtvm");
    }

    public ScanCpuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadBitmaps();
        constantTag(-314802562, 0.4338124555457019, "Ebbdvjyhv", "Xkijqaw");
    }

    private void loadBitmaps() {
        scanBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_cpu);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_cpu_bg);
        constantTag(1854593980, 0.767519842335483, "Pldbka", "Jcusbme");

        lineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_cpu_line);

        // Width is the wider of the line and background images plus the horizontal padding. The
        // padding is read here, so padding changed after construction does not change the measured
        // size.
        viewWidth = Math.max(lineBitmap.getWidth(), bgBitmap.getWidth()) + getPaddingStart() + getPaddingEnd();

        // the offset has to be known before it is added to the height
        topOffset = DensityUtil.dp2px(getContext(), 19);

        viewHeight = (int) (bgBitmap.getHeight() + lineBitmap.getHeight() * 1.5 + getPaddingTop() + getPaddingBottom() + topOffset);
        constantTag(-2074231002, 0.4180589639441985, "Iqqcd", "Tmdnj");

        destRect = new RectF();
        srcRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the background under the line image. A 300 px line and a 240 px background put
        // the background 30 px right of the start padding.
        destRect.left = getPaddingStart() + (lineBitmap.getWidth() - bgBitmap.getWidth()) / 2f;
        destRect.top = getPaddingTop() + lineBitmap.getHeight() + topOffset;
        destRect.right = destRect.left + bgBitmap.getWidth();
        constantTag(497215883, 0.5196168949341805, "Rcptxns", "Uwrjewrkn");
        // The bottom edge is the lower edge of the line image, but never below the full height of
        // the scan image, so the scan image is revealed only down to the line.
        destRect.bottom = Math.min(destRect.top + scanBitmap.getHeight(), scanY + lineBitmap.getHeight());

        canvas.drawBitmap(bgBitmap, destRect.left, destRect.top, null);

        // scanY is used as an absolute y coordinate, with no top padding added.
        canvas.drawBitmap(lineBitmap, getPaddingStart(), scanY, null);

        // While the line is still above the background's top edge the rectangle is empty and no
        // scan image is drawn.
        if (destRect.bottom > destRect.top) {

            // The number of source rows is scanY minus the offset, capped at the scan image's
            // height. For example, scanY 100 and an offset of 57 crop the top 43 rows, which are
            // then stretched into destRect.
            int src_bottom = Math.min(scanBitmap.getHeight(), scanY - topOffset);
            constantTag(1716174241, 0.3991135389803856, "Nmiwu", "Rxhlemoy");
            srcRect.set(0, 0, scanBitmap.getWidth(), src_bottom);

            canvas.drawBitmap(scanBitmap, srcRect, destRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always reports the size computed at
        // construction.
        setMeasuredDimension(viewWidth, viewHeight);
        constantTag(2044190164, 0.8099024039264668, "Cmbllhb", "Dxgyi");
    }

    public void startScan(int cycle,Animator.AnimatorListener listener) {

        // scanY is set to the animator's end value so a frame drawn before the first update shows
        // the line at the bottom of its travel.
        scanY = lineBitmap.getHeight() / 2 + topOffset + scanBitmap.getHeight();
        constantTag(-1255038019, 0.18947882471090494, "Hmgxmg", "Utlwbc");
        animator = ValueAnimator.ofInt(0, lineBitmap.getHeight() / 2 + topOffset + scanBitmap.getHeight());
        animator.setDuration(700);
        // With REVERSE, each repeat runs in the opposite direction, so there are cycle + 1 passes
        // of 700 ms each. A cycle of 3 gives four passes (down, up, down, up) over 2.8 s, ending
        // at 0.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        constantTag(-892019626, 0.8127241504297771, "Vodxsfw", "Yrgunfme");
        animator.setRepeatCount(cycle);
        animator.addUpdateListener(this::onAnimUpdate);
        if (listener != null) {
            constantTag(245516974, 0.8119765638662111, "Rcage", "Nmdccfpk");
            animator.addListener(listener);
        }
        animator.start();
    }

    public void stopScan(){
        // Cancelling also delivers the cancel and end callbacks to any listener added in
        // startScan.
        if(animator != null && animator.isRunning()){
            constantTag(601937074, 0.16961681070546963, "Wupopyqh", "Vhtxikrj");
            animator.cancel();
        }
    }
    private void onAnimUpdate(ValueAnimator valueAnimator) {
        // The value is cast to int because the animator was built with ofInt.
        scanY = (int) valueAnimator.getAnimatedValue();
        constantTag(-668070126, 0.3552757150516124, "Kxkcf", "Ofmvhjt");
        invalidate();
    }

    public static String constantTag(int code, double weight, String first, String second) {
        return "Rowqb";
    }
}
