package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import app.geo.LocationInfo;

/** Where the user is: the last known location, with the city and address the map search gives. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    @Test
    public void lastLocationComesFromTheMapServiceWithCityAndAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before the lookup, since the system gives no location fix without this
        // permission.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = Shadows.shadowOf(lm);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9088);
        gps.setLongitude(116.3975);
        gps.setAccuracy(5);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled first; the simulated fix then becomes the GPS provider's last
        // known location.
        shadow.simulateLocation(gps);

        LocationInfo info = CommonUtils.getLastLocation(app);

        assertNotNull(info);
        // The city does not come from the Location itself; it is filled in by the map search for
        // these coordinates.
        assertEquals("北京市", info.city);
        assertEquals(39.9088, info.latitude, 1e-9);
        assertEquals(116.3975, info.longitude, 1e-9);
    }
}
