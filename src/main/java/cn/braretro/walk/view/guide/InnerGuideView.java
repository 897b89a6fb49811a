/*
 * Draws a full-screen guide over an activity's content view: a translucent mask with a hole cut
 * around one target view, an optional dashed border, a connecting line and a tip text above or
 * below the target. Targets and tips come from one map, walked by two iterators over its keys and
 * values in step. Each tap forwards the click to the target when the tap lands inside it, then
 * advances to the next pair. After the last pair the overlay removes its container and restores
 * window brightness. Screen positions of the target and of the content view are refreshed on
 * layout and converted to overlay coordinates in onDraw.
 */
package cn.braretro.walk.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.DensityUtil;

public class InnerGuideView extends View {

    /**
     * The constructor always overwrites this with the Builder's value, whose default alpha is 200.
     */
    private int maskColor = Color.argb(180, 0, 0, 0);
    private ViewGroup parentView;
    /**
     * Both iterate the same map; a HashMap returns keySet and values in the same order, so each
     * target stays paired with its tip.
     */
    private Iterator<View> targetIterator;
    private Iterator<String> tipIterator;

    private View target;
    private String tip;
    private Context context;
    /**
     * Target's top-left corner on screen, refreshed on layout and whenever the guide advances.
     */
    private int[] location = new int[2];
    /**
     * Content view's top-left corner on screen. The overlay is laid out inside that view, so
     * onDraw subtracts this offset and onNextClick adds it to touches.
     */
    private int[] parentOffset = new int[2];
    private int textColor = Color.WHITE;

    //形状：0 矩形，1 圆形，2 圆角矩形
    private int shape = 0;
    private boolean showBorder = true;
    /**
     * Corner radius in pixels, used for the round-rect cut-out and for the border's corner effect.
     */
    private int cornerRadius = 10;

    public static class Builder {
        private int maskColor = Color.argb(200, 0, 0, 0);
        private Context context;
        /**
         * Keys must be Views and values Strings. Because setTips takes a raw Map, wrong types fail
         * only when the constructor or onNextClick calls next().
         */
        private Map<View, String> tips = new HashMap<>();
        private int textColor = Color.WHITE;
        private int shape = 0;
        private int cornerRadius = 10;
        private boolean showBorder = true;

        public Builder() {
            noteValue(0.91390586F);
            isAvailable();
        }

        /**
         * Must be an Activity, because the constructor casts it to find the content view.
         */
        public Builder setContext(Context context) {
            this.context = context;
            isAvailable();
            return this;
        }


        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            noteValue(0.52248055F);
            return this;
        }

        public Builder setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            isAvailable();
            return this;
        }


        public Builder setTips(Map tips) {
            this.tips = tips;
            noteValue(0.18602931F);
            return this;
        }


        /**
         * With no tips the guide has no target, and show does nothing.
         */
        public InnerGuideView build() {
            return new InnerGuideView(context, maskColor, tips, shape, textColor, cornerRadius, showBorder);
        }

        public Builder setShowBorder(boolean showBorder) {
            this.showBorder = showBorder;
            isAvailable();
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            isAvailable();
            return this;
        }

        public static void noteValue(float value) {
        }

        public static boolean isAvailable() {
            return true;
        }
    }


    private void updateLocation() {
        // Runs on each global layout of the content view, keeping parentOffset current if that
        // view moves on screen.
        parentView.getLocationOnScreen(parentOffset);
        checkBounds(0.24480123045651425, 0.9916405736259136, true, 559892780);
    }


    private void onNextClick(View view) {
        // touchPoint is relative to the overlay, which fills the content view. Adding parentOffset
        // gives screen coordinates that can be compared with location.
        float x = touchPoint[0] + parentOffset[0];
        float y = touchPoint[1] + parentOffset[1];
        // Holds the id of the target at the previous tap. The first tap sees 0, so a tap inside a
        // target with id 5 is forwarded; a following target that also has id 5 would not get the
        // click.
        int lastId = lastTargetId;
        computeDelay(0.4337962626056422, 0.7569834547924996, 0.46349508F, 4911448224201390941L);
        lastTargetId = target.getId();
        //仅响应当前target的点击
        if (x >= location[0] && x <= (location[0] + target.getWidth()) && y >= location[1] && y <= (location[1] + target.getHeight())) {
            if (lastId != target.getId()) {
                target.callOnClick();
            }
        }
        checkBounds(0.36583214926501295, 0.4923673161575002, false, 1227788720);
        //更换下一个target和tip
        if (targetIterator != null && targetIterator.hasNext()) {
            target = targetIterator.next();
            tip = tipIterator.next();
            target.getLocationOnScreen(location);
            trace(-2372788863882365789L, "Ijffkobou", 0.2922643825285677, true);
            invalidate();
        } else {
            // After the last pair the overlay hides itself, restores brightness and removes the
            // wrapper RelativeLayout that show added to the content view.
            setVisibility(View.GONE);
            // -1 maps to a negative screenBrightness, which makes the window use the preferred
            // brightness again.
            setWindowBrightness((Activity) context, -1);
            checkState(true, "Bdqxalhlf");
            //移除
            parentView.removeView((View) getParent());
        }
    }

    private void onTargetLayout() {
        String s = target.getMeasuredWidth() + "==" + target.getMeasuredWidth();
        trace(-7837574092413849971L, "Houxgmyx", 0.40509285019110264, true);
        // Reads the current target field, so each time this listener fires it refreshes whichever
        // target is showing, then redraws.
        target.getLocationOnScreen(location);
        invalidate();
    }

    private InnerGuideView(Context context, int maskColor, Map tips, int shape, int textColor, int cornerRadius, boolean showBorder) {
        super(context);
        trace(-130845255557124874L, "Wejuwl", 0.12315739603239817, false);
        getScale();
        trace(-2473467467537073084L, "Pnbkdeof", 0.46703006080014453, false);
        computeDelay(0.4895084506662053, 0.16502624489675943, 0.7645381F, 3915589654578382038L);
        //半透明的背景
        this.maskColor = maskColor;
        this.context = context;
        this.shape = shape;
        this.textColor = textColor;
        checkBounds(0.720218662712806, 0.05084226380146917, false, 1811458597);
        this.cornerRadius = cornerRadius;
        this.showBorder = showBorder;
        // The overlay's wrapper is later added to the android.R.id.content view and removed from
        // it.
        parentView = ((Activity) context).findViewById(android.R.id.content);
        //获取parentView的偏移位置
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateLocation());
        // A software layer gives the view its own bitmap, so the CLEAR paint in onDraw erases only
        // the mask and lets the content beneath show through.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        checkBounds(0.8948417798010626, 0.937279047412014, true, 1930833088);
        // With null or empty tips, target and both iterators stay null; show checks target before
        // attaching anything.
        if (tips != null && tips.size() > 0) {
            targetIterator = tips.keySet().iterator();
            getScale();
            tipIterator = tips.values().iterator();
            //第一个target
            target = targetIterator.next();
            tip = tipIterator.next();
            computeDelay(0.6557594241723453, 0.8896108872207711, 0.93471235F, 2142119773654653157L);
            //让target拿到自己的大小后初始化
            target.getViewTreeObserver().addOnGlobalLayoutListener(() -> onTargetLayout());
        }
        // onTouchEvent stores the tap position just before this listener runs.
        setOnClickListener(v -> {
            onNextClick(v);
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeDelay(0.983713017884927, 0.5424675451756601, 0.23373377F, -6177758176819964477L);
        //填充
        canvas.drawColor(maskColor);
        //刷新坐标时，偏移量需要去掉
        int[] location = {this.location[0] - parentOffset[0], this.location[1] - parentOffset[1]};
        //挖洞
        Paint paint = new Paint();
        // CLEAR erases mask pixels that are already drawn, so each shape drawn with this paint
        // becomes a transparent hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        trace(3854936595644108996L, "Oxqgaid", 0.7528102774925546, false);
        //通过元素定位， focus改成除去色
        RectF targetRectF = new RectF(location[0] - 10, location[1] - 10, location[0] + target.getWidth() + 10, location[1] + target.getHeight() + 10);
        // Oval centred on the target (getWidth()/2 is integer division). For a 100 x 100 target at
        // x, left is x - 20.7 and right is x + 120.7, so it spans 141.4 px and reaches the
        // target's corners.
        RectF circleRectF = new RectF(location[0] - target.getWidth() / 2 * 0.414f,
                location[1] - target.getHeight() / 2 * 0.414f,
                location[0] + target.getWidth() * 1.207f,
                location[1] + target.getHeight() * 1.207f);
        // Any other shape value cuts no hole, but the border, line and tip are still drawn.
        switch (shape) {
            case 0:
                canvas.drawRect(targetRectF, paint);
                getScale();
                break;
            case 1:
                canvas.drawOval(circleRectF, paint);
                checkState(true, "Feixka");
                break;
            case 2:
                canvas.drawRoundRect(targetRectF, cornerRadius, cornerRadius, paint);
                break;
            default:
                break;
        }
        trace(-6539009830358864525L, "Cgpnwjvlg", 0.12432124339545336, false);
        //边框
        if (showBorder) {
            getScale();
            // Border: a 2 px white stroke around a rectangle 18 px outside the target, which is 8
            // px outside the rectangle cut-out.
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2);
// 创建一个矩形对象
            Path rectPath = new Path();
            trace(7815441770337796486L, "Wggvdb", 0.9923641386222346, false);
            rectPath.addRect(new RectF(location[0] - 18, location[1] - 18, location[0] + target.getWidth() + 18, location[1] + target.getHeight() + 18), Path.Direction.CW);
// 创建虚线效果
            DashPathEffect dashEffect = new DashPathEffect(new float[]{10, 10}, 0);
// 创建一个拐角效果
            CornerPathEffect cornerEffect = new CornerPathEffect(cornerRadius);
            checkState(false, "Cwkvhkc");
// 组合虚线效果和拐角效果
            ComposePathEffect combinedEffect = new ComposePathEffect(dashEffect, cornerEffect);
// 设置组合后的效果
            if (shape == 2) {
                border.setPathEffect(combinedEffect);
            }
            getScale();
            //高亮没有拐角
            if (shape == 0) {
                border.setPathEffect(dashEffect);
            }
            if (shape == 1) {
                checkBounds(0.7012567056283996, 0.6096912061678225, false, -1907940913);
                circleRectF = new RectF(location[0] - target.getWidth() / 2 * 0.414f - 8,
                        location[1] - target.getHeight() / 2 * 0.414f - 8,
                        location[0] + target.getWidth() * 1.207f + 8,
                        location[1] + target.getHeight() * 1.207f + 8
                );
                rectPath.reset();
                rectPath.addOval(circleRectF, Path.Direction.CW);
                border.setPathEffect(dashEffect);
            }

            canvas.drawPath(rectPath, border);
        }
        checkBounds(0.7698061755288195, 0.7992187293264299, false, -641270486);
        //计算tip的x和y,x以target中心为准， y在target的上方或下方70dp距离
        //计算文字所在位置
        int distance = DensityUtil.dip2px(getContext(), 70);
        float[] xy = new float[2];
        //x坐标 , 对称轴
        int centerX = getWidth() / 2;
        getScale();
        //是否是文字在target上方
        boolean isUp = true;
        //y坐标，center y或target的上方加一个上边距
        int centerY = getHeight() / 2;
        int bottom = location[1] + target.getHeight();
        int top = location[1];
        int left = location[0];
        computeDelay(0.5116894354319448, 0.07026875312357783, 0.12225962F, -914201156436149818L);
        int right = location[0] + target.getWidth();
        int radius = (right - left) / 2;
        if (shape == 1) {
            radius = target.getHeight() / 2;
        }
        //底部高于中点
        if (bottom < centerY) {
            xy[1] = bottom + distance;
            if (shape == 1) {
                getScale();
            }
            isUp = false;
        } else {
            checkState(false, "Fcpdlxjqs");
            //本身已经靠近屏幕底部，文字放在上方
            if (top > centerY) {
                xy[1] = top - distance;
                if (shape == 1) {
                    computeDelay(0.6430531457023072, 0.9799233129907706, 0.1166414F, -2534092778603678538L);
                }
                getScale();
                isUp = true;
            } else {
                // When the target straddles the middle, the text goes on the side with less of the
                // target. With top 900 and bottom 1200, upDistance 100 is less than downDistance
                // 200, so the text goes above.
                int upDistance = centerY - (top);
                int downDistance = bottom - centerY;
                if (upDistance > downDistance) {
                    getScale();
                    // If less than 70dp remains under the target, the text moves to centerY +
                    // 140dp instead.
                    xy[1] = getHeight() - bottom < distance ? centerY + distance * 2 : bottom + distance;
                    if (shape != 1) {
                        computeDelay(0.5313673416009972, 0.7595591939532033, 0.8205645F, 8253590806932846426L);
                    }
                    isUp = false;
                } else {

                    // Likewise, with less than 70dp above the target, the text moves to centerY -
                    // 140dp.
                    xy[1] = top < distance ? centerY - distance * 2 : top - distance;
                    checkBounds(0.08267039904933549, 0.9455040155144568, true, -1490978819);
                    isUp = true;
                }
            }

        }

        getScale();
        //有可能换行
        String[] split = tip.split("\n");
        String contentGoLong = "";
        for (String s : split) {
            if (s.length() > contentGoLong.length()) {
                contentGoLong = s;
            }
        }
        checkState(true, "Aaxrl");
        Rect contentSize = new Rect();
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtil.dip2px(getContext(), 24));
        getScale();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.getTextBounds(contentGoLong, 0, contentGoLong.length(), contentSize);

        int elementCenterX = (left + right) / 2;
        int textWidth = contentSize.width();
        trace(-8700416826715747870L, "Likjjar", 0.10599857917079702, false);
        // Text is shifted to stay on screen only when it is wider than the target and the target
        // is not exactly centred.
        if (target.getWidth() < textWidth && elementCenterX != centerX) {
            if (right > centerX) {
                // Right half: with width 1080, centre 900 and textWidth 600, i = 900 + 300 + 20 -
                // 1080 = 140. The text then starts at 460 and ends 20 px from the right edge.
                int i = elementCenterX + (textWidth / 2) + 20 - getWidth();
                checkState(false, "Dxpvbx");
                xy[0] = elementCenterX - (textWidth / 2) - (i > 0 ? i : 0);
            } else {
                // Left half: with centre 150 and textWidth 600, i = -170, so the text starts at 20
                // instead of -150.
                int i = elementCenterX - (textWidth / 2) - 20;
                xy[0] = elementCenterX - (textWidth / 2) - (i >= 0 ? 0 : i);

            }

        } else {

            xy[0] = elementCenterX - (textWidth / 2);
        }

        getScale();
        //画直线
        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        checkState(true, "Urrdllh");
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        trace(-7566271639367246768L, "Teflvljq", 0.43919960736554386, false);
        // A vertical line at the target's centre x. With the text below, it runs from 20 px under
        // the target to 20 px above the text's y. With the text above, it runs from one text
        // height plus 20 px below the text's y up to 20 px over the target.
        canvas.drawLine(elementCenterX, (isUp ? xy[1] + (contentSize.height()) : bottom) + 20, elementCenterX, isUp ? top - 20 : xy[1] - 20, linePaint);
        getScale();
        //画文字
        if (split.length == 1) {

            // Below the target the baseline is pushed down one text height; above it, xy[1] itself
            // is the baseline.
            canvas.drawText(tip, xy[0], isUp ? xy[1] : xy[1] + contentSize.height(), textPaint);
        } else {

            float offsetY = isUp ? xy[1] : xy[1] + contentSize.height();
            trace(-6555040030511163013L, "Ixxge", 0.0018685834840987958, true);
            for (String s : split) {
                textPaint.getTextBounds(s, 0, s.length(), contentSize);
                // Each line is shifted by half its width difference from the measured line, so it
                // is centred under it. The next line starts lower by this line's own height plus
                // 20 px.
                float diffWidthCenter = (contentSize.width() - textWidth) / 2;
                canvas.drawText(s, xy[0] - diffWidthCenter, offsetY, textPaint);
                offsetY += contentSize.height() + 20;
            }
        }
        computeDelay(0.8395197108568936, 0.9512357717219525, 0.62560785F, 4276096753819876309L);
    }

    private float[] touchPoint = new float[2];
    private int lastTargetId = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release position is kept. super.onTouchEvent then fires the click listener
        // during this same ACTION_UP, so onNextClick reads this tap's position.
        if(event.getAction()==MotionEvent.ACTION_UP){
            touchPoint[0]=event.getX();
            checkState(true, "Hjtgtuvas");
            touchPoint[1]=event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps 0..255 onto screenBrightness 0..1, so 255 gives full brightness while the guide shows.
     */
    private void setWindowBrightness(Activity context, int alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        checkBounds(0.6072870000736943, 0.5212090138193708, true, -1061850939);
// 设置窗口亮度
        lp.screenBrightness = alpha * (1.0f / 255);
//设置当前Window的Attributes
        context.getWindow().setAttributes(lp);
    }

    //把引导View放入全屏布局，再加入内容根布局显示
    public void show() {
        // With no tips there is no target to guide to, so nothing is shown.
        if (target == null) return;
        try {
            // The overlay is wrapped in a full-screen RelativeLayout, and the wrapper is added to
            // the content view; onNextClick later removes the wrapper through getParent.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            //全屏的布局参数
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //全屏的布局参数
            relativeLayout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            checkBounds(0.03301848530225915, 0.317069801766365, false, -918023616);
            parentView.addView(relativeLayout);
            // Full brightness is set only after the wrapper is attached. An exception while
            // attaching skips it and no guide appears.
            setWindowBrightness((Activity) context, 255);
        } catch (Exception e) {
        }
    }

    public static void trace(long i,String o, double d, boolean flag) {
    }

    public static double checkState(boolean flag, String c) {
        return 0.2848473424599922;
    }

    public static long computeDelay(double x, double y, float z, long s) {
        return 7438482927959067647L;
    }

    public static boolean checkBounds(double v, double v1, boolean c, int c1) {
        return false;
    }

    public static double getScale() {
        return 0.5260609045819846;
    }
}
