/*
 * Hosts a feed ad in a fixed-width card: the width is the screen width minus 76dp plus the
 * horizontal padding, and a white rounded rectangle is drawn behind the children as the card.
 * Radius, centering, ad code, padding and auto-loading come from XML attributes, and with
 * auto-loading on, the constructor starts a load at once. loadAd hands this view and the ad code
 * to QfqAdLoaderUtil and relays click, show and error callbacks to the listener set through
 * setListener.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adsdk.core.loader.FeedAd;
import app.adsdk.core.loader.AdConfig;
import lib.ui.app.R;
import app.ad.FeedAdCallback;
import app.ad.QfqAdLoaderUtil;
import app.util.DensityUtil;

public class QfqFeedAdView extends FrameLayout {
    private final Paint fillPaint;
    private final int radius;
    /**
     * When true, setLayoutParams centers this view horizontally inside LinearLayout,
     * RelativeLayout and FrameLayout parents.
     */
    private final boolean centerHorizontal;
    /**
     * Computed once in the constructor; onMeasure and dispatchDraw use it instead of the width the
     * parent offers.
     */
    private final int fixedWidth;
    private String adCode;
    private FeedAd.OnAdEventListener adListener;

    public QfqFeedAdView(@NonNull Context context) {
        this(context, null);
    }

    public QfqFeedAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqFeedAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqFeedAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QfqFeedAdView);

        // Corner radius defaults to 6dp when the attribute is absent.
        radius = ta.getDimensionPixelSize(R.styleable.QfqFeedAdView_qfq_radius, DensityUtil.dpToPx(context, 6f));
        centerHorizontal = ta.getBoolean(R.styleable.QfqFeedAdView_qfq_center_horizontal, true);
        adCode = ta.getString(R.styleable.QfqFeedAdView_qfq_ad_code);
        // When android:padding is absent, this is 5dp for all sides.
        int padding = ta.getDimensionPixelSize(R.styleable.QfqFeedAdView_android_padding, DensityUtil.dpToPx(context, 5f));
        boolean autoLoad = ta.getBoolean(R.styleable.QfqFeedAdView_qfq_auto_load, true);

        ta.recycle();

        // A positive padding applies to all four sides. A padding of 0 or less keeps the per-side
        // values but makes them symmetric, taking the larger of start and end and the larger of
        // top and bottom.
        if (padding > 0) {
            setPadding(padding, padding, padding, padding);
        } else {
            padding = Math.max(getPaddingStart(), getPaddingEnd());
            int verticalPadding = Math.max(getPaddingTop(), getPaddingBottom());
            setPadding(padding, verticalPadding, padding, verticalPadding);
        }

        // Reads the padding set above, so that step must come first. For example, on a 1080px-wide
        // screen at density 3 with 5dp padding this gives 1080 - 228 + 15 + 15 = 882px.
        fixedWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 76) + getPaddingStart() + getPaddingEnd();

        // The load starts before any listener can be set, but the callbacks read adListener only
        // when they fire, so a listener set right after construction still receives later events.
        if (autoLoad) {
            loadAd();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The card is drawn only when the height exceeds the vertical padding; for example a
        // 30px-high view with 15px top and bottom padding draws nothing.
        int measuredHeight = getHeight();

        int paddings = getPaddingTop() + getPaddingBottom();
        if (measuredHeight - paddings > 0) {
            // Drawn before super.dispatchDraw so the ad's children paint over the white card,
            // which is fixedWidth wide and as tall as the view.
            canvas.drawRoundRect(0, 0, fixedWidth, measuredHeight, radius, radius, fillPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A background is removed once it has been drawn, leaving the rounded card from
        // dispatchDraw as the only backdrop.
        if (getBackground() != null) {
            setBackground(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced with fixedWidth; the height spec passes through
        // unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Other LayoutParams types are left as they are.
        if (centerHorizontal) {
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            } else if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
            }
        }
    }

    public void setListener(FeedAd.OnAdEventListener listener) {
        adListener = listener;
    }

    /**
     * 设置广告代码位
     *
     * @param adCode 广告代码位
     */
    public void setAdCode(String adCode) {
        // Each call starts a new load with the new code.
        this.adCode = adCode;
        loadAd();
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // Nothing loads while ads are disabled in AdConfig, and nothing loads when the view's
        // context is not an Activity.
        if (!AdConfig.getInstance().isEnabled()) {
            return;
        }

        Context context = getContext();
        if (context instanceof Activity) {
            // Each callback runs the FeedAdCallback base method first, then forwards to adListener
            // if one is set.
            QfqAdLoaderUtil.loadFeedAd((Activity) context, this, adCode, new FeedAdCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }
                }
            });
        }
    }
}
