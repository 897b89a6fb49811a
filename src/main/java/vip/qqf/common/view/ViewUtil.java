/*
 * Sets an ImageView's drawable from a resource id and tolerates a null view.
 */
package vip.qqf.common.view;

import android.widget.ImageView;

/** Small view helpers. */
public class ViewUtil {

    /** Sets an image resource; a null view is skipped. */
    public static void setImageRes(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
