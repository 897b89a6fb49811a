/*
 * Image backend that ImageLoaderUtils delegates to once its null and lifecycle checks pass;
 * implementations do the loading, placeholders and preloading.
 */
package ad.manager;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, int width, int height, int radius, int transType);

    void showPlaceholder(ImageView imageView, @DrawableRes int resId);

    void preloadImage(Context context, String url, int time);
}
