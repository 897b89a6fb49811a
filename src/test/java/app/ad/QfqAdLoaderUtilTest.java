/*
 * Robolectric tests of QfqAdLoaderUtil and of the feed and banner views. Each test builds a real
 * activity, starts an ad call, then runs the main looper so posted work finishes before the
 * asserts. Callbacks append text to events, and each test compares the whole list, so both the
 * order of the calls and the absence of calls are checked.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ran4.blxg1.vyvoyupbspwevl.view.QfqBannerAdView;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFeedAdView;

@RunWith(RobolectricTestRunner.class)
public class QfqAdLoaderUtilTest {

    /**
     * JUnit creates a new instance for each test method, so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void rewardedVideoIsShownAndRewarded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QfqAdLoaderUtil.loadRewardedVideo(activity, "np_reward", new AdShowAware() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onReward(boolean success, String data) {
                events.add(success + ":" + data);
            }
        });
        // Lets callbacks posted to the main looper run before the assert checks them.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown callback must come first. The reward must then report success and hand back
        // the same code that was given to loadRewardedVideo.
        assertEquals(List.of("shown", "true:np_reward"), events);
    }

    @Test
    public void rewardPopUpAnswersWithItsButtonOrClose() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdRequest doubled = new AdRequest();
        doubled.setScene("walk_reward");
        doubled.setAmount(100);
        doubled.setMultiple(2);
        // The doubled request sets a scene, an amount and a multiple, and its callback adds the
        // answer as it is.
        QfqAdLoaderUtil.loadPopWindow(activity, "walk", doubled, events::add);
        AdRequest plain = new AdRequest();
        plain.setCoin(50);
        // The plain request has only a coin amount. Its answer must leave the entry as just
        // "closed", and the list also fixes that the doubled pop-up answers first, with its
        // placement.
        QfqAdLoaderUtil.loadPopWindow(activity, "walk", plain, data -> events.add("closed" + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(doubled.getPlacement(), "closed"), events);
    }

    @Test
    public void feedAndBannerViewsLoadAnAd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QfqFeedAdView feed = new QfqFeedAdView(activity);
        QfqBannerAdView banner = new QfqBannerAdView(activity);
        banner.setCallback(shown -> events.add("banner " + shown));
        // The feed view gets no load call here, so its children must come from constructing it and
        // idling the looper.
        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.getChildCount() > 0);
        // The banner must report success and never report failure.
        assertTrue(events.contains("banner true") && !events.contains("banner false"));
    }

    /**
     * A separate activity type, used only by popUpsOfOneCodeGoWithTheirScreen.
     */
    public static class PopUpHost extends FragmentActivity {
    }

    /** Pop-ups of one code from one screen share its loader, which goes with the screen: none answers after it closes. */
    @Test
    public void popUpsOfOneCodeGoWithTheirScreen() {
        ActivityController<PopUpHost> host = Robolectric.buildActivity(PopUpHost.class).setup();
        // Two pop-ups under the same code from one screen, differing only in their coin.
        for (int coin = 1; coin <= 2; coin++) {
            AdRequest request = new AdRequest();
            request.setCoin(coin);
            QfqAdLoaderUtil.loadPopWindow(host.get(), "np_pop", request, data -> events.add("answered " + data));
        }
        // The screen is destroyed before the looper idles, so no posted answer has run yet. The
        // empty list then checks that none runs afterwards.
        host.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
    }

    /** A banner taken off its screen loads no more ads, not even when the screen resumes. */
    @Test
    public void removedBannerLoadsNoMoreAds() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout root = new FrameLayout(screen.get());
        screen.get().setContentView(root);
        QfqBannerAdView banner = new QfqBannerAdView(screen.get());
        root.addView(banner);
        banner.setCallback(shown -> events.add("banner " + shown));
        banner.loadAd();
        root.removeView(banner);
        // Drops anything loadAd reported before the removal, so only later reports count.
        events.clear();
        // Pausing and resuming the screen gives the banner a chance to load again.
        screen.pause().resume();
        // Advances the looper clock 31 seconds, running everything scheduled in that window; the
        // list must stay empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(List.of(), events);
    }
}
