/*
 * Robolectric tests that draw the app's custom views into bitmaps and check single pixels, and
 * that drive the red-packet rain and the guide overlay through the main looper. The render helper
 * gives a view an exact size and draws it into a new bitmap whose untouched pixels stay fully
 * transparent, so alpha 0 means nothing was painted there. Native graphics mode makes those pixels
 * real drawing results. The tap helper sends a down and an up event and then idles the looper,
 * because Android runs a click listener from work that the view posts on the up event.
 */
package vip.qufenqian.crayfish.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.braretro.redpacket.view.RedPacketRainView;
import cn.braretro.walk.view.guide.InnerGuideView;
import ran2.sjrsa4.rcskmrwpxckxmw.round.widget.GeneralRoundFrameLayout;
import ran2.sjrsa4.rcskmrwpxckxmw.round.widget.GeneralRoundLinearLayout;
import ran2.sjrsa4.rcskmrwpxckxmw.round.widget.GeneralRoundRelativeLayout;
import ran4.blxg1.vyvoyupbspwevl.view.QfqConcaveLayout;
import vip.qufenqian.crayfish.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    /**
     * EXACTLY specs force the view to be w by h whatever its own layout params say; it is laid out
     * at the origin and then drawn into a fresh ARGB_8888 bitmap.
     */
    private static Bitmap render(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    @Test
    public void roundLayoutsClipTheirChildrenToTheCornerRadius() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The radius is given in px so the pixel checks below do not depend on screen density.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.corner_radius, "30px").build();
        ViewGroup[] layouts = {new GeneralRoundFrameLayout(a, attrs), new GeneralRoundLinearLayout(a, attrs), new GeneralRoundRelativeLayout(a, attrs)};
        for (ViewGroup layout : layouts) {
            View child = new View(a);
            child.setBackgroundColor(Color.RED);
            layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Bitmap bmp = render(layout, 100, 100);
            // (2, 2) lies outside the corner arc: its distance from the arc centre (30, 30) is
            // about 39.6 px, more than 30, so the red child must be clipped away there. The class
            // name in the message tells which layout failed.
            assertEquals(layout.getClass().getName(), 0, Color.alpha(bmp.getPixel(2, 2)));
            assertEquals(Color.RED, bmp.getPixel(50, 50));
            // (50, 1) sits on the straight top edge between the two rounded corners, so clipping
            // must leave it red.
            assertEquals(Color.RED, bmp.getPixel(50, 1));
        }
        ((GeneralRoundFrameLayout) layouts[0]).setCornerRadius(0);
        assertEquals(Color.RED, render(layouts[0], 100, 100).getPixel(2, 2));
    }

    @Test
    public void concaveLayoutDrawsTheRaisedArcAndTheBand() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        // The parent gives the concave layout an exact 200 by 100 size.
        parent.addView(new QfqConcaveLayout(a), new ViewGroup.LayoutParams(200, 100));
        Bitmap bmp = render(parent, 200, 100);
        // mdpi: the circle (radius 26 px) is centred at (100, 26); the band starts at y = 23.
        assertEquals(Color.WHITE, bmp.getPixel(100, 5));
        // (5, 5) is above the band and far from the circle, so nothing is painted there.
        assertEquals(0, Color.alpha(bmp.getPixel(5, 5)));
        // (5, 60) lies inside the band.
        assertEquals(Color.WHITE, bmp.getPixel(5, 60));
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void redPacketRainFallsStopsAndCanRunAgain() throws Exception {
        // The qualifiers fix the screen at 320 by 160 dp, so the run does not depend on
        // Robolectric's default screen size.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketRainView rain = new RedPacketRainView(a);
        a.setContentView(rain);
        // This is a one-element array because a lambda may only capture effectively final locals,
        // so it sets the flag through the array.
        boolean[] stopped = {false};
        rain.setOnRedPacketRainStopListener(() -> stopped[0] = true);
        ShadowChoreographer.setPaused(true); // frames only as the test's clock moves
        rain.start();
        // A 15 s wall-clock limit keeps a rain that never stops from hanging the test; in that
        // case the assertion below fails instead.
        long end = System.currentTimeMillis() + 15000;
        while (!stopped[0] && System.currentTimeMillis() < end) {
            Thread.sleep(40); // the drops move by real elapsed time
            // Each pass lets 40 ms of real time go by but advances the looper by only 16 ms, so
            // the queued frame callbacks run while the view sees real elapsed time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(stopped[0]);
        assertEquals(View.GONE, rain.getVisibility());
        // Starting again after the stop must show the view again, which shows that a stopped rain
        // can be reused.
        rain.start();
        assertEquals(View.VISIBLE, rain.getVisibility());
    }

    private static void tap(View v, float x, float y) {
        // Both events share one down time. The up event comes 10 ms later at the same point, so
        // the view treats the pair as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // This runs the click that the view posted on the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guideOverlayForwardsTapsStepsThroughTargetsAndRemovesItself() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(a);
        page.setOrientation(LinearLayout.VERTICAL);
        Button first = new Button(a);
        Button second = new Button(a);
        first.setId(View.generateViewId());
        second.setId(View.generateViewId());
        int[] clicks = {0, 0};
        first.setOnClickListener(v -> clicks[0]++);
        second.setOnClickListener(v -> clicks[1]++);
        page.addView(first, new LinearLayout.LayoutParams(200, 80));
        page.addView(second, new LinearLayout.LayoutParams(200, 80));
        a.setContentView(page);
        a.getWindow().getDecorView().setPadding(0, 50, 0, 0); // content starts 50 px down the screen
        ViewGroup content = a.findViewById(android.R.id.content);
        // Idling lets layout finish, so the buttons have their real positions before the guide is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();

        // A LinkedHashMap keeps insertion order. The taps below assume the guide shows the first
        // button before the second.
        Map<View, String> tips = new LinkedHashMap<>();
        tips.put(first, "第一步");
        tips.put(second, "第二步\n点这里");
        InnerGuideView guide = new InnerGuideView.Builder().setContext(a).setTips(tips).setShape(2).build();
        guide.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the guide adds it to the content frame as a second child beside the page, and it
        // raises the window brightness to full.
        assertEquals(2, content.getChildCount());
        assertEquals(1.0f, a.getWindow().getAttributes().screenBrightness, 0.001f);

        for (int i = 0; i < 3; i++) {
            // The guide is invalidated and drawn three times at the content's size before any tap.
            guide.invalidate();
            render(guide, content.getWidth(), content.getHeight());
        }
        tap(guide, 100, 40);               // inside the first button
        // The tap reached the button under the highlight, so that button's listener ran exactly
        // once.
        assertEquals(1, clicks[0]);
        tap(guide, 300, 300);              // outside the second button: not forwarded, guide ends
        // The second button spans x 0 to 200 and y 80 to 160 of the page, so (300, 300) misses it
        // and its listener never runs.
        assertEquals(0, clicks[1]);
        // A tap that misses the current target ends the guide. The guide hides and leaves the
        // content frame. The window brightness returns to a negative value, which Android reads as
        // no brightness override.
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(1, content.getChildCount());
        assertFalse(a.getWindow().getAttributes().screenBrightness >= 0);
    }

    @Test
    public void guideWithNoTipsShowsNothing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(new LinearLayout(a));
        ViewGroup content = a.findViewById(android.R.id.content);
        // No tips are set: show must add nothing, and drawing the content afterwards must not
        // throw.
        new InnerGuideView.Builder().setContext(a).build().show();
        render(content, 100, 100);
        // Only the empty page remains in the content frame.
        assertEquals(1, content.getChildCount());
    }
}
