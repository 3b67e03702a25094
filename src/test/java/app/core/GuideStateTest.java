package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuideStateTest {
    private static final NaviLatLng START = new NaviLatLng(39.90, 116.40);
    private static final NaviLatLng END = new NaviLatLng(39.91, 116.40);
    private GuideState guide;

    @Before
    public void setUp() {
        // The cached location is static and outlives a test; clearing it keeps one test's pushed
        // fix from becoming another test's start.
        NaviLocationCache.lastLocation = null;
        guide = new GuideState(RuntimeEnvironment.getApplication(), new LocationSetup());
    }

    /** The route that an asynchronous calculation chose, once it is there. */
    private AMapNaviPath awaitPath() throws InterruptedException {
        // Polls up to 500 × 10 ms (about 5 s), idling the main looper each round so results posted
        // there are delivered; returns null if no route arrives.
        for (int i = 0; i < 500 && guide.getCurrentChosenNaviPath() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return guide.getCurrentChosenNaviPath();
    }

    private static int length(NaviLatLng from, NaviLatLng to) {
        // Rounded so it can be compared with the route's integer length.
        return Math.round(NaviDataFormatter.calculateDistance(from, to));
    }

    private boolean calculate() {
        // This overload yields the route on return; the overloads without a start are awaited with
        // awaitPath.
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
        // At the start point the whole route remains.
        assertEquals(length, guide.getNaviInfo().getPathRetainDistance());
        drive(39.905);
        // Halfway along (39.905) about half remains; the tolerance of 2 allows for rounding of
        // both distances.
        assertEquals(length / 2.0, guide.getNaviInfo().getPathRetainDistance(), 2);
        assertEquals(1, guide.getSelectedRouteIndex());
        drive(39.91);
        // Reaching the end finishes guidance, and the index returns to -1 as before any guidance.
        assertEquals(-1, guide.getSelectedRouteIndex());
    }

    @Test
    public void routeFromTheCurrentPosition_thePushedFixElseThePhones() throws Exception {
        // This pushed fix at 39.905 becomes the start, so the expected route is the second half
        // only.
        drive(39.905);
        assertTrue(guide.calculateDriveRoute(Collections.singletonList(END), null, 10));
        assertEquals(length(new NaviLatLng(39.905, 116.40), END), awaitPath().getAllLength());

        // A fresh guide and a cleared location cache, so the start can only come from the
        // LocationManager.
        setUp(); // nothing pushed to this one: the phone's last fix is the start
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the enabled GPS provider let the shadow LocationManager hand out the
        // simulated fix.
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
        // The expected length is the distance between these two coordinates.
        assertEquals(length(new NaviLatLng(39.908823, 116.397470), new NaviLatLng(39.902842, 116.427104)),
                awaitPath().getAllLength());
    }

    @Test
    public void selectRouteRefusesAnUnknownRouteId() {
        // Before any calculation no route ID is known, so even 12 is refused.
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

    @Test
    public void theCoreReadsAResourceFileFromTheCacheThatHoldsIt() throws Exception {
        File navi = new File(RuntimeEnvironment.getApplication().getCacheDir(), "navi");
        navi.mkdirs();
        Files.write(new File(navi, "road_config.bin").toPath(), new byte[]{1, 2, 3});
        AssetCache cache = AssetCache.AssetCacheBuilder.instance;
        // The cache is a shared singleton; the finally block restores a null dir and reloads so
        // other tests see none of this file.
        cache.dir = navi;
        cache.load();
        try {
            assertArrayEquals(new byte[]{1, 2, 3}, guide.coreObserver.readRescourceAssetsFile(64));
        } finally {
            cache.dir = null;
            cache.load();
        }
    }

    @Test
    public void aDownloadOnAnInterruptedThreadFailsAsStopped() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        server.start();
        String target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.zip").getPath();
        // The interrupt is set before the copy starts, so the download must stop and throw instead
        // of reporting a finished file.
        Thread.currentThread().interrupt();
        try {
            FileStore.copy("http://127.0.0.1:" + server.getAddress().getPort() + "/voice.zip", target);
            fail("a cut-off download counts as done");
        } catch (UncheckedIOException expected) {
            // The flag must still be set after the failure so callers can see it;
            // Thread.interrupted() also clears it.
            assertTrue(Thread.interrupted());
        } finally {
            // Cleared in every outcome so the interrupt cannot leak into later tests on this
            // thread.
            Thread.interrupted();
            server.stop(0);
        }
    }

    @Test
    public void logLinesWithQuotesAndLineBreaksStayJson() throws Exception {
        JsonLogWriter writer = new JsonLogWriter(null);
        // Quotes, a backslash and a newline must all be escaped by the writer, or the array below
        // fails to parse.
        writer.write(Codec.stringToBytes("said \"hi\" \\ bye"));
        writer.write(Codec.stringToBytes("one\ntwo"));
        // The drained bytes are wrapped in brackets to parse as a JSON array with one object per
        // written line.
        JSONArray logs = new JSONArray("[" + Codec.bytesToString(writer.drain(null)) + "]");
        assertEquals("said \"hi\" \\ bye", logs.getJSONObject(0).getString("log"));
        assertEquals("one\ntwo", logs.getJSONObject(1).getString("log"));
    }
}
