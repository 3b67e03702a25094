// Stand-in for AMap's navigation engine (com.autonavi, a native library): a position of the SDK's
// own location layer.
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {
    public Inner_3dMap_location(Location location) {
        super(location);
    }
}
