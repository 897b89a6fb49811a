/*
 * Shows the user's account page. The balance figures are bound to UserManager's user data and the
 * menu list to its menu data, both observed for the lifetime of the view. Becoming visible asks
 * UserManager to refresh the user, and the result comes back through the same observer. Menu taps
 * go to an optional interceptor first and then open a page chosen by the item's key; the version
 * item also checks for updates and opens a debug page after seven quick taps.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import app.core.main.R;
import ran4.blxg1.vyvoyupbspwevl.reward.RewardNavigator;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import app.client.main.upgrade.AdStarter;
import app.util.ActivityNavigator;

import vip.qqf.common.base.QfqBaseFragment;
import vip.qqf.common.util.ViewClickUtil;

public class QfqUserAccountFragment extends QfqBaseFragment {
    private TextView coinText;
    private TextView cashText;
    private TextView todayCoinText;

    private RecyclerView listView;

    private void observeUser() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed even if the
        // fragment lives on.
        UserManager.getInstance().observe(getViewLifecycleOwner(), userModel -> {
            updateUserInfo(userModel);
        });
    }

    private void openWithdraw() {
        RewardNavigator.openPage(getContext(), "我的页面v2");
    }

    private void observeMenus() {
        LiveData<List<UserMenuItem>> menuLiveData = UserManager.getInstance().getMenuLiveData();
        menuLiveData.observe(getViewLifecycleOwner(), this::showMenus);
    }

    /**
     * A null or empty list is ignored, and whatever menu is already shown stays. Any other list
     * replaces the adapter.
     */
    private void showMenus(List<UserMenuItem> menus) {
        if (menus == null || menus.isEmpty()) {
            return;
        }
        MyAdapter adapter = new MyAdapter(menus);
        listView.setAdapter(adapter);
    }

    private void updateUserInfo(QfqBaseDataModel dataModel) {
        // Without ext no field is touched, so the previous figures stay on screen.
        if (dataModel == null || dataModel.ext == null) {
            return;
        }
        coinText.setText(String.valueOf(dataModel.ext.getCoin()));
        // Shows one decimal; for example, cash 3.14 shows "约3.1¥".
        cashText.setText(String.format(Locale.getDefault(), "约%.1f¥", dataModel.ext.getCash()));
        todayCoinText.setText(String.format(Locale.getDefault(), "今日获得：%d金币", dataModel.ext.getToday()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_qfq_user_account, container, false);

        coinText = contentView.findViewById(R.id.tv_coin);
        cashText = contentView.findViewById(R.id.tv_cash);
        todayCoinText = contentView.findViewById(R.id.tv_today_coin);

        listView = contentView.findViewById(R.id.rv_list);
        ViewClickUtil.setOnClick(contentView.findViewById(R.id.iv_withdraw), this::openWithdraw);

        observeUser();
        observeMenus();

        return contentView;
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            UserManager.getInstance().refreshUser();
        }
    }

    /**
     * An inner class, so its clicks can reach the fragment's activity and the version tap
     * counters.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private final List<UserMenuItem> items;

        public MyAdapter(List<UserMenuItem> items) {
            this.items = items;
        }

        /**
         * An interceptor that returns true takes over the tap completely. Otherwise the key picks
         * the page, and unknown keys do nothing.
         */
        private void onItemClick(int position, UserMenuItem item, View v) {
            UserManager.ClickInterceptor interceptor = UserManager.getInstance().getClickInterceptor();
            if (interceptor != null) {
                if (interceptor.intercept(position, item)) {
                    return;
                }
            }
            switch (item.key) {
                case "beanDetail":  //金币明细
                    ActivityNavigator.openWallet(getActivity());
                    break;
                case "withdraw":   //我的钱包
                    ActivityNavigator.openWallet(getActivity());
                    break;
                case "feedback":   //意见反馈
                    ActivityNavigator.openFeedback(getActivity());
                    break;
                case "agreement":   //用户协议
                    ActivityNavigator.openAgreement(getActivity());
                    break;
                case "privacy":   //隐私协议
                    ActivityNavigator.openPrivacy(getActivity());
                    break;
                case "person":   //个人信息
                    ActivityNavigator.openProfile(getActivity());
                    break;
                case "version":   //版本信息
                    // A tap more than 800 ms after the previous one starts a new series at 1 and
                    // checks the version. Each quicker tap adds one, and the seventh opens the
                    // debug page and resets the count to 0. For example, with taps 500 ms apart,
                    // the first checks the version and the seventh opens debug.
                    if (System.currentTimeMillis() - lastVersionClickTime > 800) {
                        versionClickCount = 1;
                        AdStarter.getInstance().checkVersion(getActivity(), true);
                    } else {
                        versionClickCount++;
                        if (versionClickCount == 7) {
                            versionClickCount = 0;
                            ActivityNavigator.openDebug(getActivity());
                        }
                    }
                    // Updated on every version tap, so each gap is measured from the last tap and
                    // not from the start of the series.
                    lastVersionClickTime = System.currentTimeMillis();
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View contentView = inflater.inflate(R.layout.layout_usercenter_setting_item, parent, false);
            return new MyViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            UserMenuItem info = this.items.get(position);
            holder.infoText.setText(info.title);
            holder.infoText.setCompoundDrawablesWithIntrinsicBounds(info.icon, 0, 0, 0);
            holder.moreText.setText(info.summary);
            // The position is captured at bind time and passed to the interceptor together with
            // the item.
            holder.itemView.setOnClickListener((v) -> onItemClick(position, info, v));
        }
    }

    /**
     * Kept on the fragment and not the adapter, so a tap series survives a menu refresh that
     * creates a new adapter. The initial 0 makes the first tap always start a series.
     */
    private long lastVersionClickTime = 0;
    private long versionClickCount = 0;

    /**
     * Holds the title text, which also carries the item icon on its left, and the summary text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView infoText;
        public TextView moreText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.infoText = itemView.findViewById(R.id.infoTv);
            this.moreText = itemView.findViewById(R.id.moreTv);
        }
    }

}
