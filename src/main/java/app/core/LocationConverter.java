package app.core;

import com.amap.api.location.AMapLocation;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

/**
 * Turns AMap's location-SDK fixes into the SDK's inner location type.
 */
public final class LocationConverter {

    private LocationConverter() {
    }

    /**
     * The same fix (position, accuracy, time, provider) as a location of the SDK's own layer.
     */
    public static Inner_3dMap_location convert(AMapLocation location) {
        return new Inner_3dMap_location(location);
    }
}
