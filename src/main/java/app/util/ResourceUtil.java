/*
 * Finds a resource id by name, trying the mipmap type before drawable, and can decode that
 * resource into a Bitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Looks up the app's resources by name (mipmap first, then drawable).
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        // getIdentifier returns 0 when nothing matches, so 0 from both lookups means no resource;
        // a mipmap wins over a drawable of the same name.
        return id != 0 ? id : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getImageResId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static Bitmap getBitmap(Context context, String name) {
        int id = getResourceId(context, name);
        // An unknown name returns null without attempting a decode.
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
