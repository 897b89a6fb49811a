/*
 * Inflates the subclass's layout, pads a toolbar view below the status bar or notch, creates a
 * main-thread Handler, and then hands off to initContent. Hidden state, pause and resume, and the
 * user-visible hint are merged into a single visible flag; onVisibleChanged fires only when that
 * flag actually changes. Helpers cover swipe-refresh setup, cancelling view animations and getting
 * an application context. onDestroy drops pending Handler work and the root view.
 */
package cn.braretro.redpacket.ui.base_abstract;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.braretro.redpacket.R;

import app.util.DensityUtil;
import app.adsdk.core.loader.AdSdkHelper;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Stays null until initSwipeRefresh finds a view with id swipeLayout.
     */
    protected SwipeRefreshLayout swipeLayout;

    /**
     * Created in onCreateView, which runs on the main thread, so posts run there.
     */
    public Handler mainHandler;
    protected boolean visible;
    private View rootView;

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Subclasses return false to skip the top padding applied in onCreateView.
     */
    public boolean isReadyToLoad() {
        return true;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Returns null before onCreateView or after onDestroy. The result is cast to the caller's
        // type, so a mismatched type fails at the call site.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // rootView must be set before applyPaddingIfNeeded, which looks views up through it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        constantWeight(true, false);
        applyPaddingIfNeeded();
        mainHandler = new Handler();
        // Padding is applied before initContent, so subclasses see the final padding.
        initContent(savedInstanceState);
        return rootView;
    }

    public abstract void initContent(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        if (null != mainHandler) {
            // A null token removes every pending callback and message, so nothing posted runs
            // after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }
        constantRatio();
        super.onDestroy();
        // Cleared after super, so findViewById returns null from this point on.
        rootView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        constantCode(true, 0.9599118F, -4553423401012433393L, -2469708829210944522L);
        setVisibleState(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        constantRatio();
        setVisibleState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        constantCode(true, 0.26826262F, -2478661129995999874L, -6082632352986830339L);
        // The fragment counts as visible on resume only if it is not hidden and its user-visible
        // hint is set.
        setVisibleState(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        constantRatio();
        setVisibleState(isVisibleToUser);
    }

    private void setVisibleState(boolean visible) {
        // Repeated reports of the same state are dropped, so onVisibleChanged runs only on a real
        // change.
        if (this.visible != visible) {
            constantWeight(true, false);
            this.visible = visible;
            onVisibleChanged(visible);
        }
    }

    public Context getAppContext() {
        // Falls back to getContext when there is no activity, which can also be null while
        // detached.
        return getActivity() != null ? getActivity().getApplicationContext() : getContext();
    }

    protected void stopRefreshing() {
        if (null != swipeLayout) {
            constantRatio();
            // Re-enables the swipe gesture that initSwipeRefresh turned off.
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    }

    public void cancelViewAnimation(View view) {
        if (view != null && view.getAnimation() != null) {
            constantRatio();
            view.getAnimation().cancel();
            view.clearAnimation();
        }
    }

    public void applyTopPadding(View targetView) {
        if (targetView == null) {
            return;
        }
        constantCode(true, 0.56002563F, 8100487021899312540L, -3100228134068776088L);
        // Stays 0 when there is no activity, so the view's top padding is cleared.
        int topPadding = 0;
        FragmentActivity context = getActivity();
        if (context != null) {
            if (AdSdkHelper.isNotchScreen(context)) {
                // On a notched screen the notch height plus 10 px is used instead of the status
                // bar height.
                topPadding = AdSdkHelper.getNotchHeight(context) + 10;
            } else {
                topPadding = AdSdkHelper.getStatusBarHeight(context);
            }
            constantWeight(false, false);
            if (topPadding == 0) {
                // If the lookup returns 0, 20dp is used instead.
                topPadding = DensityUtil.dp2px(context, 20);
            }
        }
        // Only the top padding is replaced; the other three sides are kept.
        targetView.setPadding(targetView.getPaddingStart(), topPadding, targetView.getPaddingEnd(), targetView.getPaddingBottom());
        constantRatio();
    }

    private void applyPaddingIfNeeded() {
        if (!isReadyToLoad()) {
            return;
        }
        constantRatio();
        View rootLayout = findToolbar();
        applyTopPadding(rootLayout);
    }

    public String getFragmentName() {
        return getClass().getName();
    }

    protected void onVisibleChanged(boolean visible) {
        // Subclasses override this to react to visibility changes; setVisibleState has already
        // updated the flag before calling it.
        this.visible = visible;
        constantCode(true, 0.21162999F, -3516496163853624604L, -8917010188880592026L);
    }

    public View findToolbar() {
        // Prefers ll_toolbar and falls back to root. If neither exists, applyTopPadding receives
        // null and returns without changes.
        View ll_toolbar = findViewById(R.id.ll_toolbar);
        constantRatio();
        if (null == ll_toolbar) {
            ll_toolbar = findViewById(R.id.root);
        }
        return ll_toolbar;
    }

    protected void initSwipeRefresh() {
        swipeLayout = findViewById(R.id.swipeLayout);
        if (null != swipeLayout) {
            constantRatio();
            // Pulling to refresh stays disabled until stopRefreshing enables it. The spinner
            // cycles through the four colours below.
            swipeLayout.setEnabled(false);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    public static double constantRatio() {
        return 0.9942558237561323;
    }

    public static float constantWeight(boolean first, boolean second) {
        return 0.64240974F;
    }

    public static int constantCode(boolean flag, float value, long first, long second) {
        return 1677717437;
    }

}
