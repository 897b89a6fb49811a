/*
 * The static load helpers go through ImageLoaderUtils, while loadImage is the implementation that
 * ImageLoaderUtils calls. http(s) strings are fetched on a two-thread pool, and the bitmap is set
 * on the main thread; any other string is looked up as a drawable name.
 */
package vip.qqf.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.util.ImageLoaderUtils;

/**
 * The app's image loader, installed into ImageLoaderUtils at start-up: an http(s) URL is
 * downloaded off the main thread, any other string names a drawable of the app.
 */
public class ImageLoader implements ad.manager.ImageLoader {
    /**
     * Two threads cap parallel downloads; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Posts finished downloads back to the main thread, since views may only be changed there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(ImageView imageView, String url, int width, int height, int radius, @DrawableRes int placeholder) {
        // 0 means no placeholder.
        if (placeholder != 0) {
            ImageLoaderUtils.setPlaceholder(imageView, placeholder);
        }
        ImageLoaderUtils.loadImageSized(imageView, url, width, height, radius, 0);
    }

    public static void load(Context context, String url, ImageView imageView) {
        ImageLoaderUtils.loadImage(imageView, url);
    }

    @Override
    public void loadImage(ImageView imageView, String url, int width, int height, int radius, int transType) {
        // Any string starting with http counts, so https too. Otherwise, for example, "ic_logo" is
        // looked up as a drawable named ic_logo.
        if (!url.startsWith("http")) {
            Context context = imageView.getContext();
            int id = context.getResources().getIdentifier(url, "drawable", context.getPackageName());
            // An unknown name gives id 0, and the view keeps what it already shows.
            if (id != 0) {
                imageView.setImageResource(id);
            }
            return;
        }
        // Tagging the view with its URL lets a late download for a reused view be dropped: the
        // bitmap is set only if the tag still matches.
        imageView.setTag(url);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download(url);
            MAIN.post(() -> {
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    @Override
    public void showPlaceholder(ImageView imageView, @DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    @Override
    public void preloadImage(Context context, String url, int time) {
        EXECUTOR.execute(() -> download(url));
    }

    private static Bitmap download(String url) {
        // try-with-resources closes the stream on every path. Any error, such as a malformed URL
        // or a network failure, yields null, and decodeStream also returns null for data it cannot
        // decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
