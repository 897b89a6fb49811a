/*
 * Shows a row of banner images that page forward by themselves every 3000 ms and open each item's
 * link when tapped. A LoopHandler message carries the current page index; handling it moves the
 * pager one page on, wrapping to the first page, and queues the next message. When the user drags,
 * the queued message is dropped, and auto-play is queued again once the pager settles. Through
 * reflection, the pager's scroller is replaced so every page change runs for 600 ms with a strong
 * ease-out. The pager and handler are only set in onFinishInflate, so setData needs the view to
 * have been inflated from a layout.
 */
package cn.braretro.redpacket.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.braretro.redpacket.R;
import cn.braretro.redpacket.data.model.BannerItem;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import com.app.common.router.model.LinkParams;
import ran4.blxg1.vyvoyupbspwevl.user.ImageLoader;
import app.util.ActivityNavigator;

/**
 * 广告
 */
public class BannerListView extends RelativeLayout {
    private Handler handler;
    private JazzyViewPager viewPager;

    public BannerListView(Context context) {
        super(context);
    }

    /**
     * Queues one SHOWNEXT, carrying the page shown now, to run after 3000 ms; the handler works
     * out the next page from that index.
     */
    private void startAutoPlay() {
        Message message = handler.obtainMessage(LoopHandler.SHOWNEXT);
        message.arg1 = viewPager.getCurrentItem();
        handler.sendMessageDelayed(message, 3000);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // viewPager and handler are only assigned here; a view built in code without inflation
        // keeps them null, and setData would then fail.
        viewPager = findViewById(R.id.viewPager);
        handler = new LoopHandler(new WeakReference<>(this));
        // 更改viewpager的滑动函数
        try {
            // Swaps the pager's private scroller field for FixedDurationScroller; if the field is
            // not found, the exception is printed and the pager keeps its default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), scrollInterpolator);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps four pages on each side of the current page alive, so paging through a short
        // banner list does not rebuild image views.
        viewPager.setOffscreenPageLimit(4);
    }

    public void setData(ArrayList<BannerItem> sections) {
        // Null or empty input returns early, leaving any earlier adapter and its auto-play as they
        // were.
        if (sections == null || sections.size() == 0) return;
        // The list is copied, so later changes the caller makes to sections do not reach the
        // adapter.
        ImagePagerAdapter adapter = new ImagePagerAdapter(new ArrayList<>(sections));
        viewPager.setAdapter(adapter);
        // Dragging pauses auto-play and idle restarts it; set, so a new adapter replaces the old.
        viewPager.setOnPageChangeListener(adapter);
        // 启动轮播
        startAutoPlay();
    }

    public BannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Computes 1 - (1 - t)^5, an ease-out that covers most of the distance early: t = 0.5 gives
     * -0.5^5 + 1 = 0.96875, and the ends map 0 to 0 and 1 to 1.
     */
    private static final Interpolator scrollInterpolator = input -> {
        input -= 1.0f;
        return input * input * input * input * input + 1;
    };

    private class FixedDurationScroller extends Scroller {
        private int scrollDuration = 600;             // 滑动速度

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private ArrayList<BannerItem> datas;

        ImagePagerAdapter(ArrayList<BannerItem> data) {
            this.datas = data;
        }

        // onclick
        private void onItemClick(BannerItem item, View v) {
            Context context = getContext();
            LinkParams params = new LinkParams();
            params.setLink(item.link);
            ActivityNavigator.open(context, params);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem registered for this position with
            // setObjectForPosition, rather than the object argument.
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView item = new ImageView(getContext());
            final BannerItem itemData = datas.get(position);
            // CENTER draws the image at its own size, centred and cropped, without scaling it to
            // the page.
            item.setScaleType(ImageView.ScaleType.CENTER);
            // 加载图片
            ImageLoader.load(item.getContext(), itemData.imageUrl, item);
            onPageSelected(0);
            // item点击事件
            item.setOnClickListener(v -> {
                onItemClick(itemData, v);
            });
            container.addView(item);
            // 关联对象和位置信息
            viewPager.setObjectForPosition(item, position);
            return item;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Handling any message first removes pending SHOWNEXT messages, so this
                    // message halts auto-play for as long as the drag lasts; the settling state is
                    // ignored.
                    Message message = handler.obtainMessage(LoopHandler.STARTSCROLL);
                    message.arg1 = viewPager.getCurrentItem();
                    handler.sendMessage(message);
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoPlay();
                    break;
                default:
                    break;
            }
        }
    }

    // Static, so the queued messages reach the view only through the weak reference.
    private static class LoopHandler extends Handler {

        public static final int SHOWNEXT = 0x1;
        public static final int STARTSCROLL = 0x2;
        public static final int RESUME = 0x3;
        public static final int SHOWTEMP = 0x4;

        private int currentPosition = 0;
        private WeakReference<BannerListView> viewRef;         // 弱引用

        protected LoopHandler(WeakReference<BannerListView> view) {
            viewRef = view;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The weak reference lets the view be collected while messages are still queued; once
            // it is gone, messages are ignored.
            BannerListView view = viewRef.get();
            if (view == null) return;

            // view.handler is this same handler. Clearing SHOWNEXT here means that when a page
            // change and the idle callback both queue auto-play, only one pending message
            // survives.
            if (view.handler.hasMessages(SHOWNEXT)) {
                view.handler.removeMessages(SHOWNEXT);
            }

            this.currentPosition = msg.arg1;
            switch (msg.what) {
                case SHOWNEXT:                 // 显示下一个
                    currentPosition++;
                    // Wraps past the last page: with 3 pages and arg1 = 2, the index becomes 3,
                    // which is not below 3, so it resets to 0.
                    currentPosition = currentPosition < view.viewPager.getAdapter().getCount() ? currentPosition : 0;
                    view.viewPager.setCurrentItem(currentPosition, true);
                    // Queues the next step straight away; the idle callback after this scroll also
                    // queues one, and the clearing above drops the extra one.
                    view.startAutoPlay();
                    break;
                case STARTSCROLL:                  // 开始滚动,停止滚动
                    break;
                case RESUME:                   // 重新启动轮播
                    view.startAutoPlay();
                    break;
                case SHOWTEMP:                 // 显示临时页
                    this.currentPosition = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

}
