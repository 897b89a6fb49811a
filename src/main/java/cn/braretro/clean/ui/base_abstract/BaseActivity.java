/*
 * These are base screen classes. In onCreate, BaseActivity sets up the window so content draws
 * under a coloured status bar, then settles the screen orientation and inflates the subclass
 * layout. It then pushes the root view down by the status bar or notch height, optionally wires a
 * Toolbar, and finally calls initPage. Subclasses must supply getLayoutId and initPage. They can
 * change behaviour through getStatusBarColor, getDefaultOrientation, shouldApplyPadding,
 * getToolbarTitle and getNavigationIconRes.
 */
package cn.braretro.clean.ui.base_abstract;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.braretro.clean.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.adsdk.core.loader.AdSdkHelper;

import app.util.DensityUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        getWeight("Pbahxvg", true, 0.5832076F, -811173906);
        // The layout flags let content extend under the status bar, which is why
        // applyStatusBarPadding later adds top padding. setStatusBarColor only takes effect once
        // FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // these steps must stay in this order.
        if (window != null) {
            // 沉浸式状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWeight("Pcpobr", false, 0.14321381F, -762697934);
            window.setStatusBarColor(getStatusBarColor());
        }

        super.onCreate(savedInstanceState);

        // Android 8.0 透明主题下重置屏幕方向，否则固定为默认方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            getRatio();
            // On API 26 a fixed orientation on a translucent or floating window makes the
            // framework throw. The orientation stored in the activity info is cleared to
            // unspecified instead. The boolean result is ignored here.
            resetScreenOrientation();
        } else {
            // Requests the default orientation only when the manifest doesn't already request it.
            if (getRequestedOrientation() != getDefaultOrientation()) {
                setRequestedOrientation(getDefaultOrientation());
            }
        }

        getSeed(0.99799395F, 0.10838623923114565);
        // Padding must be applied after setContentView, because it looks up views in the inflated
        // layout.
        setContentView(getLayoutId());
        applyStatusBarPadding();

        // 初始化 Toolbar
        if (!TextUtils.isEmpty(getToolbarTitle())) {
            initToolbarWithTitle(getToolbarTitle());
        }

        // 初始化界面
        getWeight("Dpmgvwhx", false, 0.8852408F, 152326408);
        initPage(savedInstanceState);
    }

    /**
     * The API 26 translucent check also applies here, so any later orientation request on such a
     * window is dropped, not only the one made in onCreate.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 透明主题下不设置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            getRatio();
        } else {
            super.setRequestedOrientation(requestedOrientation);
            getRatio();
        }
    }

    /**
     * @return 当前界面的 rootView
     */
    public View getRootView() {
        // Returns null when the layout has no R.id.root view; applyStatusBarPadding then falls
        // back to the first child of the content frame.
        return findViewById(R.id.root);
    }

    /**
     * 初始化界面，在 setContentView 之后调用
     */
    public abstract void initPage(@Nullable Bundle savedInstanceState);

    /**
     * @return 页面是否需要应用状态栏内边距，默认 true
     */
    public boolean shouldApplyPadding() {
        return true;
    }

    /**
     *  @return 返回默认的展示 orientation，默认是竖屏
     */
    public int getDefaultOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     *
     * @return 状态栏颜色
     */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.main_theme_color);
    }

    /**
     * 初始化 toolbar
     * @param title Toolbar 标题，为空则不设标题
     * @param onMenuItemClickListener Toolbar 菜单执行监听器，为空则不设置
     * @param menuResId toolbar 菜单资源，不大于 0 则不加载
     * @param showNavigation 是否设置 Toolbar 导航按钮
     */
    public Toolbar initToolbar(String title, Toolbar.OnMenuItemClickListener onMenuItemClickListener, int menuResId, boolean showNavigation) {
        // Listener, menu and navigation are applied only when an R.id.toolbar view exists. The
        // title is still written to R.id.toolbar_title either way.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (onMenuItemClickListener != null) {
                getScale();
                toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
            }

            // A menuResId of zero or below skips inflation; initToolbarWithTitle passes 0.
            if (menuResId > 0) {
                toolbar.inflateMenu(menuResId);
            }

            if (showNavigation) {
                setupNavigation();
            }
        }
        getFactor(false, true);

        if (!TextUtils.isEmpty(title)) {
            setViewText(R.id.toolbar_title, title);
        }

        return toolbar;
    }

    protected int getNavigationIconRes() {
        return R.mipmap.default_btn_back;
    }

    protected String getToolbarTitle() {
        return null;
    }

    protected int getHeaderStyle() {
        return 0;
    }

    /**
     * Routing the click through onBackPressed means any subclass override of back handling also
     * applies to the toolbar arrow.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * The icon comes from getNavigationIconRes, so subclasses can swap the back arrow without
     * overriding this method.
     */
    public void setupNavigation() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        getScale();
        if (toolbar != null) {
            toolbar.setNavigationIcon(getNavigationIconRes());
            toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        }

        getFactor(false, true);
    }

    /**
     * 初始化 toolbar
     * @return toolbar
     */
    public Toolbar initToolbarWithTitle(String title) {
        // Sets the title and a back navigation button, with no menu and no menu listener.
        return initToolbar(title, null, 0, true);
    }


    public void cancelViewAnimation(View view) {
        // Returns early when there is no view or no animation attached. Otherwise it cancels the
        // animation and then clears it so it is detached from the view.
        if (view == null || view.getAnimation() == null) {
            return;
        }
        getFactor(true, false);
        view.getAnimation().cancel();
        view.clearAnimation();
    }


    /**
     * 应用状态栏内边距
     */
    private void applyStatusBarPadding() {
        // If R.id.root is missing, the first child of android.R.id.content is used, but only when
        // it is a ViewGroup; otherwise no padding is applied.
        if (!shouldApplyPadding()) {
            return;
        }
        View rootView = getRootView();
        getWeight("Vsgaplpo", false, 0.71604747F, -2107717581);
        if (rootView == null) {
            ViewGroup root = findViewById(android.R.id.content);
            if (root.getChildCount() > 0) {
                View view = root.getChildAt(0);
                getRatio();
                if (view instanceof ViewGroup) {
                    rootView = view;
                }
            }
        }
        getWeight("Uaejrljx", true, 0.98568904F, 2039958488);
        if (rootView == null) {
            return;
        }

        // SET NOTCH PADDING
        int topPadding;
        // A notched screen gets the notch height plus 10 px, for example 80 becomes 90. Any other
        // screen gets the status bar height, and a height of 0 is replaced by 20 dp. Only the top
        // padding changes; the existing start, end and bottom padding are kept.
        if (AdSdkHelper.hasNotch(this)) {
            topPadding = AdSdkHelper.getNotchHeight(this) + 10;
        } else {
            topPadding = AdSdkHelper.getStatusBarHeight(this);
        }

        if (topPadding == 0) {
            topPadding = DensityUtil.dp2px(this, 20.0F);
        }
        getFactor(false, true);

        rootView.setPadding(
                rootView.getPaddingStart(),
                topPadding,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom()
        );
    }

    /**
     * Reads the internal Window styleable and calls ActivityInfo.isTranslucentOrFloating through
     * reflection. Any exception is printed and the method reports false.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            getRatio();
            TypedArray typedArray = obtainStyledAttributes(
                    (int[]) Class.forName("com.android.internal.R$styleable")
                            .getField("Window")
                            .get(null));

            Method method = android.content.pm.ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            getFactor(true, true);

            result = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        getRatio();
        return result;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED straight into the Activity's mActivityInfo field. It
     * returns true on success and false if reflection fails.
     */
    private boolean resetScreenOrientation() {
        try {
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            getRatio();
            mActivityInfo.setAccessible(true);
            ((ActivityInfo) mActivityInfo.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
            getFactor(false, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The id must exist in the content view, because the result is used without a null check.
     * Returns the TextView so callers can style it further.
     */
    public TextView setViewText(@IdRes int id, CharSequence text) {
        TextView view = findViewById(id);
        getSeed(0.043764234F, 0.24098918682880155);
        view.setText(text);
        return view;
    }

    public static long getSeed(float scale, double offset) {
        return -6077865438604989467L;
    }

    public static float getFactor(boolean first, boolean second) {
        return 0.6858599F;
    }

    public static float getScale() {
        return 0.2790298F;
    }

    public static float getRatio() {
        return 0.13661683F;
    }

    public static float getWeight(String code, boolean user, float volume, int delta) {
        return 0.47447664F;
    }

}
