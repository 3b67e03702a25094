package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuideStateTest {
    private static final NaviLatLng START = new NaviLatLng(39.90, 116.40);
    private static final NaviLatLng END = new NaviLatLng(39.91, 116.40);
    private GuideState guide;

    @Before
    public void setUp() {
        guide = new GuideState(RuntimeEnvironment.getApplication(), new LocationSetup());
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
        int length = Math.round(NaviDataFormatter.calculateDistance(START, END));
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
