/*
 * Resolves resource names to ids at runtime by looking them up in the app's own package.
 */
package ad.util;

import android.content.Context;

public class ResourceUtils {
    public static int getIdResource(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * Returns 0 for a null context, an unknown name or any exception, so 0 means not found;
     * getIdResource(ctx, "title") looks up an id-type resource named title.
     */
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        if (context != null) {
            try {
                return context.getResources().getIdentifier(resourceName,
                        resourceType,
                        context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return 0;
        }
    }
}
