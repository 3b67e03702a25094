/*
 * Holds shared static navigation state: the last known position, altitude, accuracy, a route
 * strategy, and start, end and way POI arrays. getLastLocation returns the cached point when it
 * looks usable. Otherwise it opens a LocationSource, reads the holder's last known fix, validates
 * it, stops the source and returns a new point without caching it. setLastLocation publishes a
 * position and counts down the latch that awaitLocation creates, so a blocked caller wakes before
 * its five-second limit.
 */
package app.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.route.model.POIInfo;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class NaviLocationCache {
    public static float accuracy;
    public static double altitude;
    public static volatile NaviLatLng lastLocation;

    public static volatile CountDownLatch locationLatch;
    public static int strategy;
    public static POIInfo[] startPoiInfos;
    public static POIInfo[] endPoiInfos;
    public static POIInfo[] wayPoiInfos;

    public static NaviLatLng getLastLocation(final Context context) {
        // Fast path: the cached point is reused only when latitude and longitude are both at least
        // 1; for example (0.5, 116.4) falls through to a fresh lookup.
        if (lastLocation != null && !(lastLocation.getLatitude() < 1) && !(lastLocation.getLongitude() < 1)) {
            return lastLocation;
        } else {
            NaviLatLng cached = null;
            try {
                final LocationSource source = new LocationSource(context);

                Inner_3dMap_location loc = null;
                try {
                    if (source.holder != null) {
                        LocationClientHolder holder = source.holder;
                        // The holder wraps either an AMapLocationClient, whose AMapLocation must
                        // be converted, or a location manager that already yields
                        // Inner_3dMap_location.
                        if (holder.usesAmapClient) {
                            final AMapLocation amap = ((AMapLocationClient) holder.client).getLastKnownLocation();
                            loc = amap != null ? LocationConverter.convert(amap) : null;
                        } else {
                            loc = holder.locationManager.getLastKnownLocation();
                        }

                        if (loc != null) {
                            // Fixes that fail the validator are dropped so they never become the
                            // result.
                            if (!LocationValidator.isValid(loc)) loc = null;
                        }
                    }
                } catch (Throwable th) {
                    ErrorReporter.reportError(th, "AMapLocationClient", "stopLocation");
                    loc = null;
                }

                // The source is stopped and marked inactive after the lookup, including when the
                // lookup threw.
                if (source.holder != null) {
                    source.holder.stopLocation();
                    source.active = false;
                }

                // Only strictly positive coordinates produce a point, and that point is returned
                // but never written to lastLocation; any other case yields null.
                if (loc != null && loc.getLatitude() > 0 && loc.getLongitude() > 0) {
                    cached = new NaviLatLng(loc.getLatitude(), loc.getLongitude());
                }
            } catch (Throwable t) {
                // Any failure, including one while constructing the source, yields null instead of
                // propagating.
                t.printStackTrace();
            }
            return cached;
        }
    }

    // Waits up to five seconds for a location to be set when none is known yet; one caller at a
    // time, so no waiting caller's latch is replaced.
    public static synchronized NaviLatLng awaitLocation() {
        if (lastLocation == null) {
            try {
                locationLatch = new CountDownLatch(1);
                try {
                    // A location set before the latch existed is seen here instead of waited for.
                    if (lastLocation == null) {
                        locationLatch.await(5000, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } finally {
                // Cleared in finally so that setLastLocation does not count down a latch no one is
                // waiting on.
                locationLatch = null;
            }
        }
        return lastLocation;
    }

    public static void setLastLocation(final NaviLatLng location) {
        lastLocation = location;
        if (location != null) {
            // Read once into a local because awaitLocation may null the field concurrently.
            CountDownLatch latch = locationLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    static {
        altitude = 0.0D;
        accuracy = 0.0F;
        // Empty arrays rather than null, so readers can iterate them without null checks.
        startPoiInfos = new POIInfo[0];
        endPoiInfos = new POIInfo[0];
        wayPoiInfos = new POIInfo[0];
    }
}
