package com.bytedance.ug.sdk.luckycat.api.view;

import androidx.fragment.app.Fragment;

/*
 * Stand-in for the LuckyCat/Pangrowth task SDK: the task tab the SDK hands to its host.
 */
public interface ITaskTabFragment {
    Fragment getFragment();

    void onTabVisible();

    void onTabInvisible();
}
