/*
 * Builds a bottom tab bar from a list of modules and keeps one tab as the current page. setData
 * reads the protruding flag and default index from AppSettings, fixes the bar height, notifies the
 * default module and adds one tab view per module through addTab, which caches a TabHolder per
 * index and binds icon, colors, title and click handlers. Clicks go through selectTab to doSelect,
 * which deselects the old module, rebinds both tabs, notifies the new module and the listener, and
 * only then stores the new index. bindTab picks each tab's look from the module's isShowing state,
 * not from currentIndex.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import lib.ui.app.R;
import app.main.core.module.AppSettings;
import app.util.DensityUtil;

import vip.qqf.common.dto.QfqModuleConfig;
import vip.qqf.common.image.ImageLoader;
import vip.qqf.common.module.IQfqModule;

public class QfqBottomTabView extends LinearLayout {
    /**
     * Tab views cached by module index; getOrCreateTabHolder creates entries lazily, and
     * refreshTab only rebinds indexes that already have a holder.
     */
    private final SparseArray<TabHolder> tabHolders;
    /**
     * Index of the current tab; starts at 0, is replaced by the AppSettings default in setData,
     * and otherwise changes only at the end of a successful switch in doSelect.
     */
    private int currentIndex;
    private List<IQfqModule> modules;
    private int tabHeight;
    /**
     * Read from AppSettings in setData; it is false until then, so the first computed height uses
     * 49dp.
     */
    private boolean protrudingEnabled;
    private OnTabSelectedListener tabSelectedListener;

    public QfqBottomTabView(Context context) {
        this(context, null);
    }

    public QfqBottomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqBottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqBottomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        currentIndex = 0;
        modules = new ArrayList<>();
        tabHolders = new SparseArray<>();
        // Inflates the base layout into this view; setData later removes every child, this one
        // included, before adding the tabs.
        LayoutInflater.from(context).inflate(R.layout.qfq_tab_layout, this);
        // Runs before setData, while protrudingEnabled is still false, so a fresh view measures at
        // the 49dp height.
        computeTabHeight();
    }

    /**
     * 计算tab高度。
     */
    private void computeTabHeight() {
        // Protruding bars are 72dp tall, for example about 144px at a density of 2 against about
        // 98px for 49dp.
        if (protrudingEnabled) {
            tabHeight = DensityUtil.dpToPx(getContext(), 72f);
        } else {
            tabHeight = DensityUtil.dpToPx(getContext(), 49f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. OR-ing the pixel size with the EXACTLY mode bits,
        // which sit above the size bits, always measures the bar at tabHeight, while the width
        // still follows the parent.
        heightMeasureSpec = tabHeight | MeasureSpec.EXACTLY;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getCurPageIndex() {
        return currentIndex;
    }

    public int getTabSize() {
        return modules == null ? 0 : modules.size();
    }

    public void setCurPosition(int pos) {
        // Same path as a click, but userClick is false, so no statistics are sent and the module
        // is told the selection was not a click.
        doSelect(pos, false);
    }

    public void setData(List<IQfqModule> modules) {
        // A null or empty list leaves the current tabs, height and index untouched.
        if (modules == null || modules.isEmpty()) {
            return;
        }

        protrudingEnabled = AppSettings.getInstance().isProtrudingEnabled();
        // The default index is not range-checked; if it falls outside the list, the loop below
        // notifies no module.
        currentIndex = AppSettings.getInstance().getDefaultTabIndex();
        computeTabHeight();

        this.modules = modules;

        // Clears the base layout and any earlier tabs; cached holders in tabHolders are kept and
        // reused by index.
        removeAllViews();

        for (int i = 0; i < modules.size(); i++) {
            // The default module is notified as selected, as a non-click, and statistics is called
            // with false, all before its tab is bound in addTab.
            if (currentIndex == i) {
                IQfqModule module = modules.get(i);
                module.onModuleSelected(getContext(), true, false);
                module.statistics(false);
            }
            modules.get(i).getConfig().setTmpPos(i);
            addTab(i);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * 根据模块name获取模块
     *
     * @param module name
     */
    public IQfqModule getModuleByName(String module) {
        // Null or empty names return null. Otherwise the first module whose config name equals the
        // argument is returned, and modules without a config are skipped.
        if (TextUtils.isEmpty(module)) {
            return null;
        }

        for (IQfqModule qfmModule : modules) {
            QfqModuleConfig config = qfmModule.getConfig();
            if (config != null && module.equals(config.getName())) {
                return qfmModule;
            }
        }

        return null;
    }

    /**
     * 根据位置返回模块
     *
     * @param position 模块位置
     */
    public IQfqModule getModule(int position) {
        // No range check: an index outside 0..size-1 makes the list throw
        // IndexOutOfBoundsException.
        return modules.get(position);
    }

    private TabHolder getOrCreateTabHolder(int index) {
        // An out-of-range index returns null, which addTab treats as nothing to add.
        if (index < 0 || index >= modules.size()) {
            return null;
        }

        QfqModuleConfig config = modules.get(index).getConfig();

        TabHolder tabHolder = tabHolders.get(index);
        if (tabHolder == null) {
            View tabView;
            // The layout is chosen once, from the config's protruding flag, when the holder is
            // first created; later binds keep this view.
            if (config.isProtruding()) {
                tabView = LayoutInflater.from(getContext()).inflate(R.layout.qfq_protruding_item_tab,
                        this, false);
            } else {
                tabView = LayoutInflater.from(getContext()).inflate(R.layout.qfq_item_tab,
                        this, false);
            }
            tabHolder = new TabHolder(tabView);
            tabHolders.append(index, tabHolder);
        }
        return tabHolder;
    }

    private void bindTab(TabHolder tabHolder, int index) {
        if (index < 0 || index >= modules.size()) {
            return;
        }

        IQfqModule module = modules.get(index);
        QfqModuleConfig config = module.getConfig();

        ColorStateList iconTint = null;
        String img;

        final boolean useIconTint = config.isUseIconTint();
        // Selected look, used while the module reports it is showing. The selected image is
        // preferred and the normal image is the fallback. The icon gets the selected-color tint
        // only when tinting is on and there is no selected image; otherwise the tint is cleared so
        // a selected image keeps its own colors.
        if (module.isShowing()) {
            // 优先选用选中后的图标
            img = config.getSelectedImg();
            if (useIconTint && TextUtils.isEmpty(img)) {
                tabHolder.icon.setImageTintList(ColorStateList.valueOf(safeParseColor(config.getSelectedColor())));
            } else {
                tabHolder.icon.setImageTintList(null);
            }

            if (TextUtils.isEmpty(img)) {
                img = config.getNormalImg();
            }
            tabHolder.title.setTextColor(safeParseColor(config.getSelectedColor()));
        } else {
            // Unselected look: the normal image, tinted with the normal color only when tinting is
            // on; otherwise the tint is cleared by passing null.
            img = config.getNormalImg();
            if (useIconTint) {
                iconTint = ColorStateList.valueOf(safeParseColor(config.getNormalColor()));
            }
            tabHolder.icon.setImageTintList(iconTint);
            tabHolder.title.setTextColor(safeParseColor(config.getNormalColor()));
        }

        ImageLoader.load(tabHolder.icon, img, 0, 0, 0, R.drawable.icon_default_tab);

        // Protruding tabs get a transparent root and take clicks on the icon and the title
        // separately. Ordinary tabs use the tab background and take clicks on the content view.
        // Each bind replaces the listeners, and all of them route to selectTab with this index.
        if (config.isProtruding()) {
            tabHolder.root.setBackgroundColor(Color.TRANSPARENT);
            tabHolder.icon.setOnClickListener(v -> onIconClick(index, v));
            tabHolder.title.setOnClickListener(v -> onTitleClick(index, v));
        } else {
            tabHolder.root.setBackgroundResource(R.drawable.bg_bottom_tab_view);
            tabHolder.content.setOnClickListener(v -> onTabClick(index, v));
        }

        tabHolder.title.setText(config.getTitle());
    }

    /**
     * A missing or unparseable color gives 0, which is fully transparent; for example "#FF0000"
     * parses to 0xFFFF0000, while "red1" throws inside parseColor and yields 0.
     */
    private int safeParseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }

        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Depends on the modules set by setData, and appends the tab at the end of the bar rather than
     * at the given position.
     */
    public void addTab(int position) {
        TabHolder tabHolder = getOrCreateTabHolder(position);
        if (tabHolder != null) {
            bindTab(tabHolder, position);
            addView(tabHolder.root);
        }
    }

    private void refreshTab(int position) {
        TabHolder tabHolder = tabHolders.get(position);
        if (tabHolder == null) {
            return;
        }

        bindTab(tabHolder, position);
    }

    private void selectTab(int position) {
        doSelect(position, true);
    }

    private void doSelect(int index, boolean userClick) {
        IQfqModule module = modules.get(index);

        QfqModuleConfig config = module.getConfig();
        // A config action of 1 does not switch tabs: the module is told it is not selected,
        // statistics run only for clicks, and currentIndex and the tab looks stay as they were.
        if (1 == config.getAction()) {
            module.onModuleSelected(getContext(), false, userClick);

            // 如果是用户点击需进行统计。
            if (userClick) {
                module.statistics(true);
            }
            return;
        }

        // Choosing the current tab again does nothing, not even statistics.
        if (currentIndex == index) {
            return;
        }

        // The old module is notified and its tab rebound before the new module is selected. A
        // default index outside the list has no old module to notify.
        if (currentIndex >= 0 && currentIndex < modules.size()) {
            modules.get(currentIndex).onModuleSelected(getContext(), false, false);
        }

        // refreshTab ignores an index without a cached holder, so an out-of-range old index is
        // harmless here.
        refreshTab(currentIndex);

        module.onModuleSelected(getContext(), true, userClick);
        // The listener runs after the module is notified but before currentIndex changes, so
        // getCurPageIndex still returns the old index inside onTabSelected.
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(index);
        }

        // 选择时统一上报
        if (userClick) {
            module.statistics(true);
        }

        refreshTab(index);

        currentIndex = index;
    }

    private void onTabClick(int index, View v) {
        selectTab(index);
    }

    private void onTitleClick(int index, View v) {
        selectTab(index);
    }

    private void onIconClick(int index, View v) {
        selectTab(index);
    }


    /**
     * Holds the views of one inflated tab; content is the click target for ordinary tabs, and icon
     * and title are the targets for protruding ones.
     */
    static class TabHolder {
        public View root;
        public ImageView icon;
        public TextView title;
        public View content;

        TabHolder(View tabView) {
            root = tabView;
            icon = tabView.findViewById(R.id.iv_icon);
            title = tabView.findViewById(R.id.tv_name);
            content = tabView.findViewById(R.id.content);
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position);
    }
}
