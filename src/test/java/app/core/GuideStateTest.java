package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuideStateTest {
    private static final NaviLatLng START = new NaviLatLng(39.90, 116.40);
    private static final NaviLatLng END = new NaviLatLng(39.91, 116.40);
    private GuideState guide;

    @Before
    public void setUp() {
        NaviLocationCache.lastLocation = null;
        guide = new GuideState(RuntimeEnvironment.getApplication(), new LocationSetup());
    }

    /** The route that an asynchronous calculation chose, once it is there. */
    private AMapNaviPath awaitPath() throws InterruptedException {
        for (int i = 0; i < 500 && guide.getCurrentChosenNaviPath() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return guide.getCurrentChosenNaviPath();
    }

    private static int length(NaviLatLng from, NaviLatLng to) {
        return Math.round(NaviDataFormatter.calculateDistance(from, to));
    }

    private boolean calculate() {
        return guide.calculateDriveRoute(Collections.singletonList(START), Collections.singletonList(END), null, 10);
    }

    private void drive(double latitude) {
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(116.40);
        fix.setSpeed(10);
        fix.setTime(System.currentTimeMillis());
        guide.pushGpsLocation(1, fix);
    }

    @Test
    public void guidesAlongTheCalculatedRouteUntilArrival() {
        assertTrue(calculate());
        AMapNaviPath path = guide.getCurrentChosenNaviPath();
        int length = length(START, END);
        assertEquals(length, path.getAllLength());
        assertArrayEquals(new int[]{12}, guide.getAllRouteID());

        assertTrue(guide.beginNavi(1));
        assertEquals(1, guide.getSelectedRouteIndex());
        drive(39.90);
        assertEquals(length, guide.getNaviInfo().getPathRetainDistance());
        drive(39.905);
        assertEquals(length / 2.0, guide.getNaviInfo().getPathRetainDistance(), 2);
        assertEquals(1, guide.getSelectedRouteIndex());
        drive(39.91);
        assertEquals(-1, guide.getSelectedRouteIndex());
    }

    @Test
    public void routeFromTheCurrentPosition_thePushedFixElseThePhones() throws Exception {
        drive(39.905);
        assertTrue(guide.calculateDriveRoute(Collections.singletonList(END), null, 10));
        assertEquals(length(new NaviLatLng(39.905, 116.40), END), awaitPath().getAllLength());

        setUp(); // nothing pushed to this one: the phone's last fix is the start
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        phone.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(START.getLatitude());
        fix.setLongitude(START.getLongitude());
        phone.simulateLocation(fix);
        assertTrue(guide.calculateDriveRoute(Collections.singletonList(END), null, 10));
        assertEquals(length(START, END), awaitPath().getAllLength());
    }

    @Test
    public void routeBetweenPlacesGivenByTheirIds() throws Exception {
        // 天安门 and 北京站 in the search SDK's place catalogue
        assertTrue(guide.calculateDriveRouteByPoiId("B000000001", "B000000002", null, 10));
        assertEquals(length(new NaviLatLng(39.908823, 116.397470), new NaviLatLng(39.902842, 116.427104)),
                awaitPath().getAllLength());
    }

    @Test
    public void selectRouteRefusesAnUnknownRouteId() {
        assertFalse(guide.selectRoute(12));
        assertTrue(calculate());
        assertFalse(guide.selectRoute(13));
        assertTrue(guide.selectRoute(12));
    }

    @Test
    public void guidanceNeedsACalculatedRoute() {
        assertFalse(guide.beginNavi(1));
        assertEquals(-1, guide.getSelectedRouteIndex());
    }
}
