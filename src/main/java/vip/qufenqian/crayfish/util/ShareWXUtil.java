/*
 * Wraps the inherited sharing logic in one lazily created shared instance that reports the app id
 * held in BaseMyApplication.㟠 and forwards share calls to the superclass.
 */
package vip.qufenqian.crayfish.util;

import android.content.Context;

import vip.qufenqian.crayfish.application.BaseMyApplication;

/**
 * 微信分享
 */
public class ShareWXUtil extends u3f89_2 {

    private static ShareWXUtil mSingleton;

    private ShareWXUtil() {
        super();
    }

    public static ShareWXUtil newInstance() {
        // Built on the first call, and later calls return that same object.
        if (mSingleton == null) {
            mSingleton = new ShareWXUtil();
        }
        return mSingleton;
    }


    @Override
    public String getWxAppId() {
        return BaseMyApplication.㟠;
    }


    /**
     * 只带文本的微信分享
     */
    public void shareWeixin(Context context, int shareWay, String text) {
        // The title, image URL and link URL are passed as null, so only the text reaches the
        // superclass.
        super.shareWeixin(context, shareWay, null, text, null, null);
    }


    @Override
    public void shareWeixin(Context context, int shareWay, String title, String text, String imageUrl, String linkUrl) {
        super.shareWeixin(context, shareWay, title, text, imageUrl, linkUrl);
    }
}
