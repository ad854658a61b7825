package com.norvivik.solvelia.ext.bdloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norvivik.solvelia.ext.TestComponent;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A one-shot location request: the fix (from the location setting) reaches the caller and the
 * location dispatcher, is cached for the next start, and the cache is cleared at shutdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationCacheTest {

    @After
    public void clearSetting() {
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
        System.clearProperty("stub.location.city");
    }

    @Test
    public void fixIsDispatchedCachedAndCleared() throws Exception {
        // a fresh process: the location client is made anew for this test's application
        java.lang.reflect.Field instance = UpdateLocationUtil.class.getDeclaredField("locationUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("stub.location.lat", "31.2304");
        System.setProperty("stub.location.lng", "121.4737");
        System.setProperty("stub.location.city", "上海市");
        Application app = RuntimeEnvironment.getApplication();
        final List<String> dispatched = new ArrayList<>();
        Map<String, Object> values = new HashMap<>();
        values.put("app", app);
        values.put("locationDispatcher", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocationObserver.class}, (proxy, method, args) -> {
                    dispatched.add(method.getName());
                    return null;
                }));
        TestComponent.install(values);
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000);
        final Geolocation[] received = new Geolocation[1];

        new BaiduLocationFacade().requestOnce(location -> received[0] = location);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.2304, received[0].getLatitude(), 1e-9);
        assertEquals("上海市", received[0].getCity());
        assertEquals(161, ((LocationData) received[0]).getLocType());
        assertEquals("[onLocationReceived]", dispatched.toString());
        assertSame(received[0], new BaiduLocationFacade().lastKnownLocation());
        LocationData cached = LocationUtil.getLocationInfoFromLocal(app);
        assertEquals(121.4737, cached.getLongitude(), 1e-9);
        assertEquals("上海市", cached.getCity());

        new BaiduLocationModule().shutdown(app, true);
        assertNull(LocationUtil.getLocationInfoFromLocal(app));
    }
}
