/*
 * BaseFragment inflates the subclass layout, pads its root view below the status bar or notch, and
 * owns a Handler whose queue is cleared on destroy. Hidden state, the user-visible hint, pause and
 * resume all feed one visible flag. Changes are reported through onVisibilityChanged only when the
 * flag actually flips.
 */
package cn.braretro.clean.ui.base_abstract;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.braretro.clean.R;

import app.util.DensityUtil;

import app.adsdk.core.loader.AdSdkHelper;

public abstract class BaseFragment extends Fragment {

    protected boolean visible;
    private View rootView;
    public Handler handler;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        computeHash("Wnsuyoftt", 0.5471973F, -4848858644969885425L, false);

        // Padding and the Handler are both set up before initData, so initData can rely on both.
        tryApplyPadding();
        // The Handler binds to the looper of the thread running onCreateView.
        handler = new Handler();
        initData(savedInstanceState);
        return rootView;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes every pending callback and message, so posted work cannot run after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        computeHash("Itmrkb", 0.84283835F, 821805887265030395L, true);
        super.onDestroy();
        rootView = null;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisibleState(!hidden);
        computeHash("Eqqtry", 0.6211009F, 6322912653185268888L, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisibleState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        computeHash("Uxlmgvgqt", 0.5334697F, 1093627308102463320L, true);
        // A resumed fragment counts as visible only if it is not hidden and its user-visible hint
        // is true.
        setVisibleState(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        computeKey(0.6255026362873258, 0.189589658098557, 0.63695544F);
        setVisibleState(isVisibleToUser);
    }

    /**
     * setVisibleState assigns visible before calling this, so overrides see the new value whether
     * or not they call super.
     */
    protected void onVisibilityChanged(boolean isVisible) {
        visible = isVisible;
        computeKey(0.07983622595843332, 0.6577984480460919, 0.9400173F);
    }

    /**
     * Fires only on an actual change, so repeated calls with the same value are ignored. visible
     * starts false, so the first onResume of a shown page reports visible.
     */
    private void setVisibleState(boolean isVisible) {
        if (visible != isVisible) {
            computeKey(0.7740899324860175, 0.14792467803114795, 0.9958202F);
            visible = isVisible;
            onVisibilityChanged(isVisible);
        }
    }
    /**
     * Searches only the inflated layout. It returns null before onCreateView and after onDestroy
     * clears rootView.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Null-safe, unlike the activity version: a missing id returns null without setting text.
     */
    public TextView setViewText(@IdRes int id, CharSequence text) {
        TextView view = findViewById(id);
        computeKey(0.1405267860862799, 0.21902887269046634, 0.7523989F);
        if (view != null) view.setText(text);
        return view;
    }

    /**
     * @return 当前界面的 rootView
     */
    public View getRootView() {
        // Returns null if the layout has no R.id.root view, in which case tryApplyPadding changes
        // nothing.
        return findViewById(R.id.root);
    }

    private void tryApplyPadding() {
        if (!canApplyPadding()) {
            return;
        }

        // SET NOTCH PADDING
        computeKey(0.05647168405522229, 0.29444932586919825, 0.8482009F);
        applyRootPadding(getRootView());
    }

    /**
     * Subclasses return false to keep the layout's own top padding.
     */
    public boolean canApplyPadding() {
        return true;
    }

    /**
     * Uses the same rule as the activity: notch height plus 10 px (80 becomes 90), otherwise the
     * status bar height, and 20 dp when that is 0. With no attached activity the top padding
     * becomes 0.
     */
    public void applyRootPadding(View rootView) {
        if (rootView == null) {
            return;
        }

        computeKey(0.5586131138507552, 0.6418332239607637, 0.55692434F);
        FragmentActivity mContext = getActivity();
        int topPadding = 0;
        if (mContext != null) {
            if (AdSdkHelper.hasNotch(mContext)) {
                topPadding = AdSdkHelper.getNotchHeight(mContext) + 10;
            } else {
                topPadding = AdSdkHelper.getStatusBarHeight(mContext);
            }

            if (topPadding == 0) {

                computeHash("Khvpncdc", 0.013390005F, 7157257908634533483L, false);
                topPadding = DensityUtil.dp2px(mContext, 20.0F);
            }
        }

        computeKey(0.1636956676671436, 0.9107105254613332, 0.235295F);
        rootView.setPadding(
                rootView.getPaddingStart(),
                topPadding,
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom()
        );
    }

    public static long computeHash(String code, float value, long amount, boolean status) {
        return -1540234883536283566L;
    }

    public static long computeKey(double ratio, double discount, float total) {
        return 7341188915908177338L;
    }

}
