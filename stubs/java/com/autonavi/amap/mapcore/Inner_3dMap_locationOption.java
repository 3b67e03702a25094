// Stand-in for AMap's navigation engine (com.autonavi, a native library): options of the SDK's own
// location layer.
package com.autonavi.amap.mapcore;

public class Inner_3dMap_locationOption {
    private boolean locationCacheEnable = true;

    public Inner_3dMap_locationOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
