package com.bytedance.ug.product.luckycat.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.pangrowth.luckycat.LuckyCatCallback;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;

/*
 * Stand-in for the LuckyCat/Pangrowth task SDK: init reports ready on the main thread; the task
 * tab is a plain fragment with a task list of two rows, "看视频" (a content button, type 1) and
 * "玩小游戏" (a mini-app button), whose taps go to the holding fragment's LuckyCatCallback.
 */
public class LuckyCatToBSDK {
    public static final String STUB_SCHEMA = "sslocal://microapp?app_id=stub_task";
    private static boolean ready;

    public static void init(Runnable onReady) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            onReady.run();
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /** Null until init has reported ready. */
    public static ITaskTabFragment getTaskTabFragment() {
        return ready ? new TaskTabFragment() : null;
    }

    public static class TaskTabFragment extends Fragment implements ITaskTabFragment {
        public boolean tabVisible;

        @Override
        public Fragment getFragment() {
            return this;
        }

        @Override
        public void onTabVisible() {
            tabVisible = true;
        }

        @Override
        public void onTabInvisible() {
            tabVisible = false;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Context ctx = inflater.getContext();
            LinearLayout list = new LinearLayout(ctx);
            list.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(ctx);
            title.setText("每日任务");
            title.setGravity(Gravity.CENTER);
            list.addView(title);
            list.addView(row(ctx, "看视频", v -> callback().clickDPButton(requireActivity(), 1)));
            list.addView(row(ctx, "玩小游戏", v -> callback().clickMicroAppButton(requireActivity(), STUB_SCHEMA)));
            return list;
        }

        private static Button row(Context ctx, String text, View.OnClickListener l) {
            Button b = new Button(ctx);
            b.setText(text);
            b.setOnClickListener(l);
            return b;
        }

        private LuckyCatCallback callback() {
            Fragment host = getParentFragment();
            if (host instanceof LuckyCatCallback) {
                return (LuckyCatCallback) host;
            }
            return new LuckyCatCallback() {
                @Override
                public void clickDPButton(Context context, int type) {
                }

                @Override
                public void clickMicroAppButton(Context context, String schema) {
                }
            };
        }
    }
}
