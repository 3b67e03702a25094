package app.core;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

/**
 * A running location client: AMap's (client) when it can be made, else the device's own
 * (locationManager).
 */
public final class LocationClientHolder {
    public boolean usesAmapClient;
    public Object client;
    public InnerLocationManager locationManager;

    public LocationClientHolder(Context context) {
        // Any failure making or starting AMap's client falls back to the device's location. Then
        // client stays null and usesAmapClient false.
        try {
            AMapLocationClient amapClient = new AMapLocationClient(context);
            amapClient.startLocation();
            client = amapClient;
            usesAmapClient = true;
        } catch (Exception e) {
            locationManager = new InnerLocationManager(context);
            locationManager.locationClient = this;
        }
    }

    /**
     * The device's location honours the cache option; AMap's client keeps its own.
     */
    public final void setLocationOption(Inner_3dMap_locationOption option) {
        if (locationManager != null) {
            locationManager.locationOption = option;
            locationManager.cacheEnabled = option.isLocationCacheEnable();
        }
    }

    /**
     * Stops only AMap's client; the device fallback is left as it is.
     */
    public final void stopLocation() {
        if (usesAmapClient) {
            ((AMapLocationClient) client).stopLocation();
        }
    }
}
