/*
 * Hosts a bottom tab bar over a fragment container and forwards page and module lookups to the tab
 * view. init loads modules from the shared app settings and hands them to the tab view. With one
 * module or none, the bar is hidden and the container's padding is removed.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.List;

import app.main.core.R;
import app.main.core.module.AppSettings;

import vip.qqf.common.module.IQfqModule;

public class QfqPager extends RelativeLayout {

    private final QfqBottomTabView tabView;

    /**
     * A shared settings instance that loads and lists the tab modules.
     */
    private final AppSettings moduleRegistry = AppSettings.getInstance();

    public QfqPager(Context context) {
        this(context, null);
    }

    public QfqPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.qfq_pager, this);
        tabView = findViewById(R.id.bottom_tab_view);
    }

    public int getCurPageIndex() {
        return tabView.getCurPageIndex();
    }

    public int getPageSize() {
        return tabView.getTabSize();
    }

    /**
     * 选择tab
     *
     * @param curPage 当前index
     */
    public void setCurPage(int curPage) {
        tabView.setCurPosition(curPage);
    }

    /**
     * @param onTabSelectedListener tab选择回调
     */
    public void setOnTabSelectedListener(QfqBottomTabView.OnTabSelectedListener onTabSelectedListener) {
        tabView.setOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * 获取tab位置
     *
     * @param modName 模块名
     * @return -1表示无数据；否则为 tab 位置
     */
    public int getModulePosition(String modName) {
        // A missing module and one without config both give -1; otherwise the config's stored
        // position is returned.
        IQfqModule module = tabView.getModuleByName(modName);
        if (module == null) {
            return -1;
        }
        if (module.getConfig() == null) {
            return -1;
        }
        return module.getConfig().getTmpPos();
    }

    /**
     * The lookups depend on this call, since the tab view receives its modules only here.
     */
    public void init(Context context) {
        moduleRegistry.load(context);
        List<IQfqModule> modules = moduleRegistry.getModules();
        if (modules == null || modules.size() <= 1) {
            tabView.setVisibility(View.GONE);
            // Padding is zeroed so content is not inset for the hidden bar.
            findViewById(R.id.fragment_container).setPadding(0, 0, 0, 0);
        }
        // Modules are passed even when the bar is hidden, so lookups by name and position still
        // work.
        tabView.setData(moduleRegistry.getModules());
    }

    public IQfqModule getModule(String modName) {
        return tabView.getModuleByName(modName);
    }

    public IQfqModule getModuleAt(int pos) {
        return tabView.getModule(pos);
    }
}
