/*
 * Static front for the image backend installed through setImageLoader. Each load, placeholder or
 * preload call first checks that a backend is set and that the target view or context is still
 * alive, and for loads and preloads that the url is non-empty. If any check fails the call returns
 * silently; only then is it forwarded to the backend.
 */
package ad.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import ad.manager.ImageLoader;

public class ImageLoaderUtils {
    /**
     * Shared by every caller; while it is null every call here is a no-op.
     */
    public static ImageLoader imageLoader;

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static void loadImage(ImageView imageView, String url) {
        if (!canLoad(imageView) || TextUtils.isEmpty(url)) {
            return;
        }
        // Passes 0 for width, height, radius and transType; loadImageSized forwards caller values
        // instead.
        imageLoader.loadImage(imageView, url, 0, 0, 0, 0);
    }

    public static void loadImageSized(ImageView imageView, String url, int width, int height, int radius, int transType) {
        if (!canLoad(imageView) || TextUtils.isEmpty(url)) {
            return;
        }
        imageLoader.loadImage(imageView, url, width, height, radius, transType);
    }

    public static void setPlaceholder(ImageView imageView, @DrawableRes int resId) {
        if (!canLoad(imageView)) {
            return;
        }
        imageLoader.showPlaceholder(imageView, resId);
    }

    public static void preloadImage(Context context, String url, int size) {
        if (!isReady(context) || TextUtils.isEmpty(url)) {
            return;
        }
        // size goes through unchanged as the backend's third argument.
        imageLoader.preloadImage(context, url, size);
    }

    public static boolean isReady(Context context) {
        return imageLoader != null && isContextAlive(context);
    }

    /**
     * Only an Activity can count as dead: finishing or destroyed returns false, while any other
     * context, such as an application context, counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isViewAlive(ImageView imageView) {
        return imageView != null && isContextAlive(imageView.getContext());
    }

    public static boolean canLoad(ImageView imageView) {
        return imageLoader != null && isViewAlive(imageView);
    }
}
