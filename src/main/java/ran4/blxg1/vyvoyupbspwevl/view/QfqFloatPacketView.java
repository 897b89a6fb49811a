/*
 * Wraps a moving packet that is shown only when the A/B config enables it, ads are enabled, and
 * the withdraw list has entries and a positive video count. refresh fetches the config, then uses
 * the cached withdraw list or requests it, and bindData sets visibility from both. A click hides
 * the packet and opens the dialog. On success a Lottie close animation plays and then refresh
 * runs; on failure refresh runs at once.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;

import app.main.core.R;
import abtest.ABTestConfig;
import abtest.ABTestFetcher;
import ran4.blxg1.vyvoyupbspwevl.reward.RewardNavigator;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqWithdrawListModel;
import app.adsdk.core.loader.AdConfig;

public class QfqFloatPacketView extends FrameLayout {

    private final QfqFloatLayout floatLayout;
    /**
     * Added after the inflated layout, so it is the last child and draws above it; used only for
     * the close animation.
     */
    private LottieAnimationView animationView;

    public QfqFloatPacketView(@NonNull Context context) {
        this(context, null);
    }

    public QfqFloatPacketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqFloatPacketView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqFloatPacketView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.view_qfq_float_packet, this);
        // 创建动画
        createAnimationView();
        // Hidden until bindData finds every display condition met.
        setVisibility(GONE);
        setTranslationZ(10);
        // The inflated layout must contain a QfqFloatLayout with this id.
        floatLayout = findViewById(R.id.float_view);
        floatLayout.setOnClickListener(v -> onFloatClicked(v));
    }

    private void createAnimationView() {
        animationView = new LottieAnimationView(getContext());
        animationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(animationView);
    }

    public void observeLifecycle(Lifecycle lifecycle) {
        // Lifecycle events pause and resume the float's animator.
        if (floatLayout != null) {
            floatLayout.observeLifecycle(lifecycle);
        }
    }

    /**
     * 调用方自行调用
     */
    public void refresh() {
        ABTestFetcher.fetch(abTestConfig -> loadData(abTestConfig));
    }

    private void loadData(ABTestConfig abTestConfig) {
        // The navigator's current value serves as a cache. When it is null the list is requested
        // and bound in the callback.
        QfqWithdrawListModel listModel = RewardNavigator.getWithdrawList().getValue();
        if (listModel == null) {
            RewardNavigator.requestWithdrawList(model -> onModelLoaded(abTestConfig, model));
        } else {
            bindData(abTestConfig, listModel);
        }
    }

    private void onModelLoaded(ABTestConfig abTestConfig, QfqWithdrawListModel model) {
        bindData(abTestConfig, model);
    }

    private void bindData(ABTestConfig abTestConfig, QfqWithdrawListModel model) {
        // A null config or model, or any failed check, hides the whole view.
        if (abTestConfig != null && abTestConfig.isShowFloatPacket()) {
            if (AdConfig.getInstance().isEnabled() && model != null && model.list != null && !model.list.isEmpty() && model.todayVideoTime > 0) {
                setVisibility(VISIBLE);
                // Making the float visible starts its motion through its visibility override.
                floatLayout.setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 点击拆开
     */
    private void onFloatClicked(View view) {
        openDialog();
    }

    private void openDialog() {
        // GONE also stops the float's motion, and it takes no clicks while the dialog is open.
        floatLayout.setVisibility(GONE);
        QfqFloatPackageDialog.start(getContext(), success -> onDialogFinished(success));
    }

    private void onDialogFinished(boolean success) {
        if (success) {
            // 展示关闭动画
            playCloseAnimation();
        } else {
            // A refresh after failure shows the float again if the conditions still hold.
            refresh();
        }
    }

    private void playCloseAnimation() {
        // 加载自定的关闭资源
        animationView.setAnimation("close_float_packet.json");
        animationView.playAnimation();
        // The listener removes itself on end, so repeated plays do not stack listeners.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 完成回调，清除当前view
                animationView.removeAnimatorListener(this);
                animationView.cancelAnimation();
                // Clearing the drawable leaves the overlay blank before refresh decides
                // visibility.
                animationView.setImageDrawable(null);
                QfqFloatPacketView.this.refresh();
            }
        });
    }
}
