package app.core;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.File;

public final class NaviDataFormatter {

    private NaviDataFormatter() {
    }

    /**
     * The initial bearing from one point to another, in degrees clockwise from north (0..360).
     */
    public static float calculateBearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 gives -180..180. Adding 360 and taking the remainder maps it to 0..360, e.g. -90
        // becomes 270 (due west). Equal points give 0.
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /**
     * The great-circle distance between two points, in metres.
     */
    public static float calculateDistance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine on a sphere of radius 6371 km. For example, one degree of latitude is about
        // 111195 m.
        return (float) (6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    /**
     * The app's directory on external storage, or null without one.
     */
    public static File getStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
