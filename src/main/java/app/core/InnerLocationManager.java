package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

/**
 * The device's own location (Android's LocationManager), used where AMap's location client is
 * missing. With the cache enabled, the last fix is answered again when no newer one exists.
 */
public final class InnerLocationManager {
    public Context context;
    public Inner_3dMap_location lastLocation;
    public boolean cacheEnabled = true;
    public LocationClientHolder locationClient;
    public Inner_3dMap_locationOption locationOption;

    public InnerLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Answers the newest last-known fix across enabled providers. A fix no newer than the cached
     * one answers the cache, or null with the cache off.
     */
    public final Inner_3dMap_location getLastKnownLocation() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly newer time wins, so on equal times the provider listed first
                // stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission no provider counts, leaving the cached fix as the
            // answer.
            best = null;
        }
        if (best != null && (lastLocation == null || best.getTime() > lastLocation.getTime())) {
            lastLocation = new Inner_3dMap_location(best);
            return lastLocation;
        }
        return cacheEnabled ? lastLocation : null;
    }
}
