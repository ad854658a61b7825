package com.norvivik.solvelia.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvivik.solvelia.skeleton.location.GeoCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * The picked city is the one location that outlives the process: it is written to
 * files/dg/picked-city.dat and read back by the next LocationSource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationSourceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePickedCityIsReadBackAfterARestartEvenWhenCleared() {
        LocationSource source = new LocationSource(app);
        assertFalse(source.hasPickedCity());
        assertEquals(-1, source.getCityId());

        source.setPickedCity(new GeoCity(21, "宁波", 29.87, 121.55));
        source.clearPickedCity();
        assertFalse(source.hasPickedCity());

        LocationSource restarted = new LocationSource(app);
        assertTrue(restarted.hasPickedCity());
        assertEquals(21, restarted.getCityId());
        assertEquals("宁波", restarted.getLocation().getCityName());
        assertEquals(29.87, restarted.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void anUnreadableFileMeansNoPickedCity() throws Exception {
        File file = new File(app.getFilesDir(), "dg/picked-city.dat");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{not json");
        }
        assertFalse(new LocationSource(app).hasPickedCity());
    }
}
