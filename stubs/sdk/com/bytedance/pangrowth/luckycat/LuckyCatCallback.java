package com.bytedance.pangrowth.luckycat;

import android.content.Context;

/*
 * Stand-in for the LuckyCat/Pangrowth task SDK: the host's answers to taps on the task tab's
 * content ("DP") and mini-app buttons. The stand-in's task tab calls the fragment that holds it
 * when that fragment implements this.
 */
public interface LuckyCatCallback {
    void clickDPButton(Context context, int type);

    void clickMicroAppButton(Context context, String schema);
}
