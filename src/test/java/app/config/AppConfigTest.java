/*
 * Drives AppConfig.loadConfig against a freshly reset AppServer and polls the main looper until
 * the listener answers. It then checks the flags and the JSON cached in the default MMKV store
 * under DRGetAppJsonConfig. It finally checks that a second load, while that cache is still fresh,
 * fills videoConfig again with no waiting at all.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import qfqserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void loadsTheConfigFromTheServerCachesItAndThenServesTheCache() throws Exception {
        AppServer.reset();
        AppConfig config = AppConfig.getInstance();
        AtomicReference<JSONObject> autoAd = new AtomicReference<>();
        AtomicReference<JSONObject> notify = new AtomicReference<>();
        config.setListener(autoAd::set);
        // notifyListener is a field set directly, unlike the setter-based listener; both are in
        // place before loadConfig so neither answer is missed.
        config.notifyListener = notify::set;

        config.loadConfig();
        // Up to 1000 rounds of a 5 ms sleep plus a main-looper idle, about 5 s; the sleep gives
        // the worker time and the idle delivers its posted answer.
        for (int i = 0; i < 1000 && autoAd.get() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(autoAd.get());
        assertNotNull(notify.get());
        assertTrue(config.isClean());
        assertTrue(config.isSafeCheck());
        assertFalse(config.isMobileBoot());
        JSONObject cached = new JSONObject(MMKV.defaultMMKV().decodeString("DRGetAppJsonConfig"));
        // An expiredAt later than now is what lets the second loadConfig below answer straight
        // from this cache.
        assertTrue(cached.getLong("expiredAt") > System.currentTimeMillis());

        // While the cache is fresh, loading again needs no request: the flags are back at once.
        config.videoConfig = null;
        config.loadConfig();
        assertTrue(config.isClean());
        assertEquals(1, config.videoConfig.optInt("SAFECHECK"));
    }
}
