// Stand-in for AMap's map SDK (com.amap.api.maps): only its version is asked for; no map is drawn.
package com.amap.api.maps;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static String getVersion() {
        return "7.1.0";
    }
}
