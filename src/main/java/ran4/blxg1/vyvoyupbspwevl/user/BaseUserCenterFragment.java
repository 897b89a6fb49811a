/*
 * Base fragment for a user-center page that shows a menu list, a feed ad, an interaction (dialog)
 * ad and up to two server-sent task entries. onCreateView runs the steps in order: inflate the
 * subclass layout, read the ad gap times, fill the list, let the subclass set up views, try the
 * ads, then fetch the extra tabs. Menu clicks go first to an optional UserManager interceptor,
 * then are dispatched on the item key. Ads are rate-limited by two flags that a shared Handler
 * re-enables after the gap time in milliseconds. Becoming visible again retries the ads.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.client.main.R;
import app.ad.QfqAdLoaderUtil;
import ran4.blxg1.vyvoyupbspwevl.settings.QfqSettingsActivity;
import ran4.blxg1.vyvoyupbspwevl.storage.TabItemModel;
import app.client.main.upgrade.AdStarter;
import app.util.ActivityNavigator;
import app.util.DensityUtil;
import app.util.ApiRequest;
import app.adsdk.core.loader.InteractionAd;
import app.adsdk.core.loader.AdConfig;
import app.adsdk.core.loader.AdSdkHelper;
import app.util.HttpRequestManager;
import app.user.ApiConfig;

import vip.qqf.common.base.QfqBaseFragment;
import vip.qqf.common.util.JsonUtils;
import vip.qqf.common.image.ImageLoader;

/**
 * Subclasses supply the layout, the menu items and setupViews, and may handle unknown keys in
 * onCustomAction. The layout must contain recyclerView; without advertIv the ad step simply
 * returns.
 */
public abstract class BaseUserCenterFragment extends QfqBaseFragment {

    /**
     * Replaced as a whole by initList or updateItems; the adapter reads it by position on every
     * bind and count.
     */
    private List<UserMenuItem> itemList = new ArrayList<>();
    /**
     * Created in initList before the live-data observer is registered, so updateItems always finds
     * it set.
     */
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    /**
     * 主信息流广告间隔时间
     */
    private int feedAdGapTime = 0;
    /**
     * 弹窗广告间隔时间 <0不加载
     */
    private int dialogAdGapTime = 0;
    /**
     * 控制信息流广告不会重复加载，间隔时间后才能重新加载一屏
     */
    private boolean feedAdBlocked = true;
    /**
     * 弹窗广告是否可加载
     */
    private boolean dialogAdReady = true;

    public BaseUserCenterFragment() {
        noOpDoubles(0.5502104623197954, 0.530545009276451, 0.3576400875966024);
        noOpFloats(0.9695794644487927, 947839118, false);
        noOpFlag(true);
    }

    /**
     * Only the two gap times survive recreation; the version tap counter, its timestamp and the
     * item list start fresh.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("feedAdGapTime", feedAdGapTime);
        noOpFloats(0.36142044955501795, -1776846499, false);
        outState.putInt("dialogAdGapTime", dialogAdGapTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters: rootView must be set before findViewById is used, and restoreState must run
     * before showFeedAd, or pauseFeedAd would post its re-enable with a gap of 0.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        noOpFloats(0.9809840048826554, -2032540352, true);
        restoreState(savedInstanceState);
        initList();
        setupViews();
        noOpDoubles(0.2504913345494727, 0.005017526219661117, 0.3191935419315295);
        showFeedAd();
        loadOtherTabs();
        return rootView;
    }

    /**
     * Each time the page becomes visible the ads are retried; the flags make this a no-op until
     * the gap has passed.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        noOpDoubles(0.6552728604735442, 0.8619260907369722, 0.23952394462540316);
        if (visible) {
            showFeedAd();
        }
    }

    /**
     * Restore Saved Values
     */
    protected void restoreState(Bundle savedInstanceState) {
        // After recreation the saved millisecond values are reused. The two ad flags are not saved
        // and start again at their initial true, except that a saved gap of -1 keeps the dialog
        // ad off.
        if (savedInstanceState != null) {
            noOpFloats(0.5042601351550442, 1007368839, false);
            feedAdGapTime = savedInstanceState.getInt("feedAdGapTime");
            dialogAdGapTime = savedInstanceState.getInt("dialogAdGapTime");
            // Saved values are already in milliseconds, so -1 appears only when the dialog ad was
            // switched off from the start.
            if (dialogAdGapTime == -1) {
                dialogAdReady = false;
            }
        } else {
            Bundle args = getArguments();
            noOpFloats(0.6018212878196504, -1707607332, true);
            if (args != null) {
                // Seconds are clamped to at least 60 and turned into ms: 30 gives 60000, 120 gives
                // 120000, and a missing key reads as 0, giving 60000.
                feedAdGapTime = Math.max(args.getInt("feedAdGapTime"), 60) * 1000;
                // The default of -1, whether from a missing key or given explicitly, switches
                // dialog ads off.
                dialogAdGapTime = args.getInt("dialogAdGapTime", -1);
                if (dialogAdGapTime != -1) {
                    noOpFlag(true);
                    // Any other value is clamped the same way: 0 or -5 gives 60000 ms.
                    dialogAdGapTime = Math.max(dialogAdGapTime, 60) * 1000;
                } else {
                    dialogAdReady = false;
                }
            } else {
                noOpDoubles(0.41067083664908655, 0.811765239335869, 0.08920544185699397);
                // Without arguments both ads use 60 s and the dialog ad stays ready.
                feedAdGapTime = 60 * 1000;
                dialogAdGapTime = 60 * 1000;
            }
        }
        noOpDoubles(0.10617410677974637, 0.22324336297537473, 0.20378627985372166);
    }

    private void initList() {
        // Captured for the click handler, which asks it for the interceptor at click time, not at
        // bind time.
        final UserManager userManager = UserManager.getInstance();
        noOpDoubles(0.5817588463516681, 0.3539314026453745, 0.6558839165639182);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<BaseViewHolder>() {

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usercenter_setting_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                // position is captured here and passed to the interceptor, so it is the position
                // at the time of binding.
                final UserMenuItem item = itemList.get(position);
                TextView infoTv = holder.getView(R.id.infoTv);
                noOpValue(0.56270605F);
                infoTv.setText(item.title);
                Drawable drawable = getResources().getDrawable(item.icon);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                infoTv.setCompoundDrawables(drawable, null, null, null);
                noOpValue(0.16518939F);
                // The arrow shows only when there is no summary; otherwise the summary text takes
                // its place.
                holder.getView(R.id.moreIv).setVisibility(TextUtils.isEmpty(item.summary) ? View.VISIBLE : View.GONE);
                holder.setText(R.id.moreTv, TextUtils.isEmpty(item.summary) ? "" : item.summary);
                holder.itemView.setOnClickListener(v -> {
                    UserManager.ClickInterceptor interceptor = userManager.getClickInterceptor();
                    noOpValue(0.9337653F);
                    // An interceptor that returns true consumes the click and the key switch is
                    // skipped.
                    if (interceptor != null && interceptor.onItemClick(position, item)) {
                        return;
                    }
                    // item.key must not be null, because a switch on a null String throws
                    // NullPointerException.
                    switch (item.key) {
                        case "person":
                            ActivityNavigator.openPersonInfo(getActivity());
                            noOpValue(0.8148182F);
                            break;
                        // Both keys lead to the same wallet page.
                        case "beanDetail":
                        case "withdraw":
                            noOpValue(0.6298197F);
                            ActivityNavigator.openWallet(getActivity());
                            break;
                        case "feedback":
                            ActivityNavigator.openFeedback(getActivity());
                            noOpValue(0.9374397F);
                            break;
                        case "agreement":
                            noOpValue(0.36827648F);
                            ActivityNavigator.openAgreement(getActivity());
                            break;
                        case "privacy":
                            ActivityNavigator.openPrivacy(getActivity());
                            break;
                        case "settings":
                            startActivity(new Intent(getContext(), QfqSettingsActivity.class));
                            noOpValue(0.4362197F);
                            break;
                        case "version":
                            // Taps count as consecutive when each is within 800 ms of the previous
                            // one, since the timestamp is updated on every tap. Example: taps at
                            // 0, 500, 1000 … 3000 ms reach a count of 7 on the seventh tap and
                            // open the debug page. A pause over 800 ms resets the count to 1 and
                            // checks the version again.
                            if (System.currentTimeMillis() - lastVersionClickTime > 800) {
                                versionClickCount = 1;
                                noOpValue(0.84667337F);
                                //检测版本
                                AdStarter.getInstance().checkVersion(getActivity(), true);
                            } else {
                                versionClickCount++;
                                if (versionClickCount == 7) {
                                    noOpValue(0.21271735F);
                                    versionClickCount = 0;
                                    ActivityNavigator.openDebugPage(getActivity());
                                }
                            }
                            noOpValue(0.8628758F);
                            lastVersionClickTime = System.currentTimeMillis();
                            break;
                        // Keys not listed here go to the subclass hook.
                        default:
                            onCustomAction(item.key);
                            break;
                    }
                    noOpValue(0.5703878F);
                });
                noOpValue(0.13353133F);
            }

            @Override
            public int getItemCount() {
                return itemList.size();
            }

            public static void noOpValue(float value) {
            }
        };
        noOpDoubles(0.19880983134681451, 0.01288536033377885, 0.10873307391217257);
        recyclerView.setAdapter(adapter);
        // A null or empty list from the subclass falls back to the UserManager live data, observed
        // on the view lifecycle so updates stop when the view is destroyed.
        ArrayList<UserMenuItem> items = getItems();
        if (items == null || items.isEmpty()) {
            userManager.getItemsLiveData().observe(getViewLifecycleOwner(), this::updateItems);
        } else {
            itemList = items;
            noOpFlag(true);
            adapter.notifyDataSetChanged();
        }
    }

    public abstract void setupViews();

    public abstract int getLayoutId();

    public abstract ArrayList<UserMenuItem> getItems();

    /**
     * Does nothing by default, so unknown keys are ignored unless a subclass overrides this.
     */
    protected void onCustomAction(String key) {

    }

    /**
     * Update The Items
     */
    private void updateItems(List items) {
        // A null emission is ignored and the current list stays on screen.
        if (items == null) {
            noOpDoubles(0.7664316605692337, 0.8447819339885425, 0.013087545460723438);
            return;
        }
        itemList = items;
        adapter.notifyDataSetChanged();
        noOpDoubles(0.06266305194098254, 0.029985560882766382, 0.3731890993651189);
    }

    /**
     * Set in onCreateView; until then findViewById returns null.
     */
    private View rootView;

    protected View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        noOpFloats(0.4798616277324159, -1867573289, false);
        return null;
    }

    /**
     * 版本号上次点击时间
     */
    private long lastVersionClickTime = 0;
    /**
     * 版本号连续点击次数
     */
    private long versionClickCount = 0;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending re-enable callbacks for both ads so that none of them runs after the
        // fragment is gone. They are kept while only the view is destroyed (back stack), so a
        // later view can load the ads again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        noOpFlag(false);
    }


    /**
     * 加载信息流广告及弹窗广告
     */
    private void showFeedAd() {
        try {
            // Returns quietly when the fragment is detached, has no view yet, or the layout has no
            // ad container.
            if (!isAdded() || rootView == null || findViewById(R.id.advertIv) == null) {
                return;
            }
            if (!AdConfig.getInstance().isEnabled()) {
                return;
            }
            // true here means a feed load is allowed; pauseFeedAd clears it until the gap has
            // elapsed.
            if (feedAdBlocked) {
                FrameLayout flContainer = (FrameLayout) findViewById(R.id.advertIv);
                noOpFloats(0.8203454136496202, 152871154, true);
                flContainer.setVisibility(View.VISIBLE);
                //加载广告
                int width = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 76.0F);
                QfqAdLoaderUtil.loadFeed(getActivity(), flContainer, width, 0, "usercenter_feed", null);
                //间隔时间内不再加载
                pauseFeedAd();
            }

            noOpDoubles(0.9442862790149364, 0.4010045489950237, 0.6906708534006687);
            // userVisible comes from the base class, so the dialog ad is requested only while the
            // page is shown.
            if (userVisible && dialogAdReady) {
                // Cleared before the load starts so that a second visibility change during loading
                // cannot request another dialog ad.
                dialogAdReady = false;
                QfqAdLoaderUtil.loadInteractionAd(getActivity(), 2, "usercenter_interaction", false, new InteractionAd.Listener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onDismiss() {
                        // Both dismiss and error start the countdown to the next dialog ad; a
                        // shown or clicked ad changes nothing.
                        scheduleDialogAd();
                        noOpLabel(4820797636898019342L, 0.8945138F, 0.9016657065414597, 0.01793331F);
                    }

                    @Override
                    public void onError(int code, String message) {
                        scheduleDialogAd();
                        noOpResult(2277913062855956972L, 0.11015942648509436, 0.1042397F);
                    }

                    public static boolean noOpResult(long seed, double value, float scale) {
                        return false;
                    }

                    public static String noOpLabel(long seed, float value, double secondValue, float thirdValue) {
                        return "Mglwypffq";
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        noOpDoubles(0.3013474152735218, 0.6724970286572913, 0.8897980097658451);
    }

    /**
     * Created with the thread's looper when the fragment is constructed; all re-enable callbacks
     * run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 重置信息流广告可加载
     */
    private void allowFeedAd() {
        feedAdBlocked = true;
        noOpDoubles(0.16891633467731515, 0.18016575491332987, 0.5907141813284295);
    }

    /**
     * 暂停信息流广告
     */
    private void pauseFeedAd() {
        feedAdBlocked = false;
        // Only re-enables loading; the next load happens on a later showFeedAd call, e.g. when the
        // page becomes visible after 60000 ms.
        handler.postDelayed(this::allowFeedAd, feedAdGapTime);
    }

    /**
     * 重置弹窗广告可加载
     */
    private void allowDialogAd() {
        dialogAdReady = true;
        noOpDoubles(0.16107070359205777, 0.06541610675259957, 0.4971968625579464);
    }

    /**
     * 安排间隔时间后再重新加载弹窗广告
     */
    private void scheduleDialogAd() {
        // A negative gap means dialog ads are off for good; dialogAdReady stays false as
        // showFeedAd left it.
        if (dialogAdGapTime < 0) {
            noOpFloats(0.8208719216547471, 1777153055, true);
            return;
        }
        dialogAdReady = false;
        handler.postDelayed(this::allowDialogAd, dialogAdGapTime);
        noOpFloats(0.583570515724005, -1862013004, false);
    }

    /**
     * 加载更多的Tab
     */
    private void loadOtherTabs() {
        if (!AdConfig.getInstance().isEnabled()) {
            return;
        }
        noOpFlag(true);
        //重新获取Tab
        JSONObject data = new JSONObject();
        try {
            data.put("flags", "usercenter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noOpFloats(0.01804786640171152, 49850444, false);
        // The response is expected to be model.tabs.usercenter, an array of tab items.
        ApiRequest.getInstance().post(ApiConfig.getApiUrl(), "v1/OtherTabs", data, new HttpRequestManager.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // A response without "model" makes the second optJSONObject call throw, which
                    // the catch below absorbs, so the panel is left unchanged.
                    JSONObject tabs = (object == null ? null : object.optJSONObject("model").optJSONObject("tabs"));
                    noOpMark("Tccsrsnnw", 0.50259304F);
                    if (tabs != null && tabs.has("usercenter")) {
                        ArrayList<TabItemModel> list = JsonUtils.fromJson(tabs.opt("usercenter").toString(), new TypeToken<ArrayList<TabItemModel>>() {
                        }.getType());
                        if (list != null && !list.isEmpty()) {
                            noOpTag(0.6841878737100772, "Anmpucca", 0.71392953F, 0.5248297247060018);
                            //设置页面上的内容
                            LinearLayout pnlContainer = (LinearLayout) findViewById(R.id.taskPnl);
                            // Cleared first so that every successful response replaces the panel
                            // rather than adding to it.
                            pnlContainer.removeAllViews();
                            for (final TabItemModel m : list) {
                                // At most two entries are shown; returning leaves onSuccess
                                // entirely. Skipped items do not count, so later items can fill
                                // the slots.
                                if (pnlContainer.getChildCount() >= 2) {
                                    return;
                                }
                                int itemType = m.action;
                                //如果下载应用已安装,不显示
                                noOpTag(0.7534332085481126, "Rggnkrhvv", 0.86821634F, 0.0034073847325758466);
                                // Action 4 entries whose package is already installed are skipped.
                                if (itemType == 4 && m.actionSetting != null && AdSdkHelper.isInstalled(getActivity(), m.actionSetting.packageName, "{}")) {
                                    continue;
                                }
                                // Inflated without a parent, so its layout params come from
                                // addView on the panel.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_usercenter_task_item, null);
                                ((TextView) view.findViewById(R.id.titleTv)).setText(m.title);
                                ((TextView) view.findViewById(R.id.descTv)).setText(m.desc);
                                noOpCheck(0.26334454283353836, false);
                                ((TextView) view.findViewById(R.id.moreTv)).setText(itemType == 4 ? "下载领取" : "立即查看");
                                ImageLoader.load(getActivity(), m.icon, view.findViewById(R.id.imageIv));
                                // Entries without actionSetting ignore clicks and are not
                                // reported.
                                view.setOnClickListener(v -> {
                                    if (m.actionSetting == null) {
                                        return;
                                    }
                                    noOpCheck(0.14704928626147584, true);
                                    // 6 opens an in-app web page, 7 an external link and 4 a
                                    // download; other actions only report the click.
                                    switch (itemType) {
                                        case 6:
                                            ActivityNavigator.openWebPage(getActivity(), m.actionSetting.url, m.title);
                                            break;
                                        case 7:
                                            noOpTag(0.19514358693032752, "Xearyw", 0.88900197F, 0.3616905120415189);
                                            AdSdkHelper.openLink(1, m.actionSetting.url, null, getActivity());
                                            break;
                                        case 4:
                                            AdSdkHelper.openDownload(getActivity(), m.actionSetting.url, m.actionSetting.name, "", "{}");
                                            noOpTag(0.019579833148637982, "Laqcv", 0.2260524F, 0.0784358185029077);
                                            break;
                                    }
                                    noOpCheck(0.3562634259814593, false);
                                    reportEvent("usercenter_" + m.id, "");
                                });
                                noOpMark("Kgopqf", 0.9427511F);
                                pnlContainer.addView(view);
                            }
                        }
                    }
                } catch (Exception e) {
                    noOpMark("Buyxykge", 0.04237914F);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }

            public static int noOpTag(double value, String tag, float scale, double secondValue) {
                return -1680679416;
            }

            public static boolean noOpCheck(double value, boolean flag) {
                return true;
            }

            public static void noOpMark(String tag, float value) {
            }
        });
    }

    /**
     * Report Event
     */
    private void reportEvent(String id, String code) {
        // An empty id reports nothing; the id from loadOtherTabs is never empty because of its
        // "usercenter_" prefix.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        noOpFloats(0.28483945670701905, -1984766034, false);
        JSONObject data = new JSONObject();
        try {
            data.put("statisticid", id);
            data.put("eventName", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        noOpDoubles(0.04355298888632142, 0.03548795880584854, 0.5058079798352876);
        //report
        ApiRequest.getInstance().post(ApiConfig.getApiUrl(), "home/Recommend2Summary0602", data, new HttpRequestManager.Callback() {

            @Override
            public void onSuccess(JSONObject object) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
        noOpFloats(0.8611234066757769, 1103620348, false);
    }


    public static double noOpFloats(double value, int seed, boolean flag) {
        return 0.28363765948966346;
    }

    public static long noOpFlag(boolean flag) {
        return 6685461026709976459L;
    }

    public static long noOpDoubles(double value, double secondValue, double thirdValue) {
        return 3280307611074175749L;
    }
}
