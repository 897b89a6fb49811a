/*
 * Base fragment that inflates a layout chosen by the subclass, pads its toolbar (or its root)
 * below the status bar, and then calls the subclass's initData. Visibility arrives from four
 * places: onResume, onPause, onHiddenChanged and setUserVisibleHint. All four pass through one
 * change check, so onUserVisibleChanged hears only about real changes. The inflated root view
 * backs findViewById from onCreateView until onDestroy. A Handler created at the same time has all
 * its pending work cleared on destroy. Swipe refresh starts disabled and only finishRefresh
 * enables it.
 */
package cn.braretro.walk.ui.base_abstract;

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

import cn.braretro.walk.R;
import app.util.DensityUtil;
import app.adsdk.core.loader.AdSdkHelper;

public abstract class BaseFragment extends Fragment {

    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last visibility forwarded to onUserVisibleChanged; dispatchUserVisible compares against it
     * to drop repeated notifications.
     */
    protected boolean userVisible;
    /**
     * Set in onCreateView and cleared in onDestroy; findViewById returns null outside that span.
     */
    private View rootView;
    /**
     * Created in onCreateView before initData, so subclasses can post work from initData; pending
     * messages are removed in onDestroy.
     */
    public Handler handler;

    private void dispatchUserVisible(boolean visible) {
        // Only a real change is forwarded. For example, onPause sends false, and a later
        // setUserVisibleHint(false) is then ignored.
        if (userVisible != visible) {
            //用户可见状态发生改变时通知子类
            reset();
            userVisible = visible;
            onUserVisibleChanged(visible);
        }
    }

    /**
     * return true 启用状态栏高度适配
     */
    public boolean isReady() {
        return true;
    }

    private void applyToolbarPadding() {
        // A subclass returning false keeps its layout's top padding untouched.
        if (!isReady()) {
            return;
        }
        getDefaultRatio();
        //获取toolbar控件
        View view = getToolbarView();
        //应用状态栏高度
        applyStatusBarPadding(view);
    }


    /**
     * toolbar控件,如果包含使用控件的id=R.id.ll_toolbar
     * 或者根布局的id=R.id.root
     */
    public View getToolbarView() {
        View toolbar = findViewById(R.id.ll_toolbar);
        getDefaultRatio();
        // Falls back to the layout's root id when no ll_toolbar exists; both lookups may give
        // null, which applyStatusBarPadding ignores.
        toolbar = toolbar == null ? findViewById(R.id.root) : toolbar;
        return toolbar;
    }

    protected void initSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        if (swipeRefreshLayout != null) {
            checkFlag(false, 0.7695740986402247, "Rbjuay", 18483055683077428L);
            // A pull gesture does nothing until finishRefresh enables the layout.
            swipeRefreshLayout.setEnabled(false);
            //预定义颜色
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
        verifyState("Tpfmgph", "Ethpkt");
    }

    protected void finishRefresh() {
        if (swipeRefreshLayout != null) {
            // This is the only place the refresh layout is enabled, since initSwipeRefresh leaves
            // it disabled.
            swipeRefreshLayout.setEnabled(true);
            scaleValue(0.024363126259548062, 0.5280063F, true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 用户可见状态改变
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        reset();
    }

    /**
     * 隐藏或显示当前Fragment时更新用户可见状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchUserVisible(!hidden);
        checkFlag(true, 0.9546446563136426, "Kwaxstgj", -5939019920006951293L);
    }

    @Override
    public void onPause() {
        super.onPause();
        reset();
        dispatchUserVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFlag(true, 0.2533636693250805, "Onlwn", -5273019707755904620L);
        // Counts as visible only when the fragment is not hidden and its user-visible hint is
        // true.
        dispatchUserVisible(!isHidden() && getUserVisibleHint());
    }

    public Context getAppContext() {
        // Returns the application context while hosted by an activity; otherwise it returns
        // getContext(), which is null when the fragment has no host.
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        return getContext();
    }

    /**
     * 获取布局id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 视图创建后初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 在根布局中查找控件
     *
     * @param id 控件id
     * @param <T> 继承自View的类
     * @return 控件对象
     */
    public <T extends View> T findViewById(@IdRes int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch fails with
        // ClassCastException at the call site.
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before applyToolbarPadding and initData, because both look views up
        // through findViewById.
        rootView = inflater.inflate(getLayoutId(), container, false);
        verifyState("Jkcjn", "Vpclktpf");
        applyToolbarPadding();
        // new Handler() binds to the current thread's looper, which is the main thread during
        // onCreateView.
        handler = new Handler();
        initData(savedInstanceState);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFlag(false, 0.1989054377313476, "Xioda", -6876508561207113391L);
        dispatchUserVisible(isVisibleToUser);

    }

    public void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        checkFlag(true, 0.3953073774150483, "Sijjfhh", -8861705682814342907L);
        //获取状态栏高度
        int statusBarHeight = 0;
        // Only the top padding is replaced; start, end and bottom padding are kept. Without an
        // activity the top padding becomes 0.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            //全面屏
            if (AdSdkHelper.isImmersive(activity)) {
                // Immersive screens get the reported height plus 10 px. If neither source yields a
                // height, 20dp is used instead.
                statusBarHeight = AdSdkHelper.getImmersiveHeight(activity) + 10;
            } else {
                statusBarHeight = AdSdkHelper.getStatusBarHeight(activity);
            }
            if (statusBarHeight == 0) {
                statusBarHeight = DensityUtil.dip2px(activity, 20);
            }
        }
        scaleValue(0.5282491320416992, 0.08280742F, false);
        //设置padding
        view.setPadding(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), view.getPaddingBottom());
    }

    /**
     * 停止动画
     */
    public void cancelViewAnimation(View view) {
        // Cancels the running animation and then detaches it from the view.
        if (view != null && view.getAnimation() != null) {
            getDefaultRatio();
            view.getAnimation().cancel();
            view.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // Every pending callback is removed before teardown, so posted work cannot run after the
        // fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        verifyState("Tbavbvxy", "Hqaaf");
        super.onDestroy();
        // Dropping the reference makes findViewById return null afterwards.
        rootView = null;
    }

    public static double scaleValue(double v, float i, boolean b) {
        return 0.21532628705068735;
    }

    public static double checkFlag(boolean flag, double d, String o, long l) {
        return 0.4884823781212795;
    }

    public static boolean verifyState(String i, String o) {
        return true;
    }

    public String getClassName() {
        return getClass().getName();
    }

    public static double getDefaultRatio() {
        return 0.527270792893734;
    }

    public static int reset() {
        return -1482013907;
    }
}
