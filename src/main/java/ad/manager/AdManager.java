/*
 * Declares the contract an ad backend implements. Every load method takes the hosting Activity,
 * and the banner, native and express banner loads also take the ViewGroup to fill. Outcomes come
 * back through one of the four nested listener interfaces, chosen per format. showBanner is the
 * only method that takes no listener.
 */
package ad.manager;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdManager {
    public interface AdLoadListener {
        void onAdShow();

        void onAdError(int code, String message);
    }

    public interface AdInteractionListener {
        void onClose();

        void onClick();

        void onError();
    }

    public interface AdShowListener {
        void onAdShow();

        void onFinish();
    }

    public interface AdRewardListener {
        void onFinish(boolean hit);
    }

    void loadInterstitial(Activity context, int type, String text, AdRewardListener listener);

    void loadRewardVideo(Activity context, int type, String text, String con, int i, String title, AdRewardListener listener);

    void loadSplash(Activity context, int Tag, String text, AdShowListener listener);

    void loadBanner(Activity context, ViewGroup viewGroup, String title, AdLoadListener listener);

    void loadNative(Activity context, ViewGroup viewGroup, String text, AdInteractionListener listener);

    void loadExpressBanner(Activity context, ViewGroup viewGroup, int place, String text, AdLoadListener listener);

    void showBanner(Activity context, ViewGroup viewGroup, String text);
}
