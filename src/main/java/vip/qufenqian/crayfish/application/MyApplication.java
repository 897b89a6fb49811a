package vip.qufenqian.crayfish.application;

import android.app.Application;

import ad.util.ImageLoaderUtils;
import vip.qqf.common.image.ImageLoader;

/**
 * The app's process start: installs the shared services before any screen opens.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderUtils.setImageLoader(new ImageLoader());
    }
}
