// Stand-in for AMap's location SDK (com.amap.api.location), whose positioning is a native library
// and AMap's servers. getLastKnownLocation answers the most accurate last known location of the
// device's LocationManager (under Robolectric, what its shadow holds), with the city and address
// of the nearest place of the stand-in's catalogue within 3 km (none beyond that). It sends no
// location updates, so starting and stopping it change nothing.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.PlaceCatalog;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
    }

    public void stopLocation() {
    }

    public void onDestroy() {
    }

    public AMapLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) return null;
        AMapLocation location = new AMapLocation(best);
        if (option.needAddress) {
            PlaceCatalog.Place place = PlaceCatalog.nearest(best.getLatitude(), best.getLongitude(), 3000);
            if (place != null) {
                location.setCity(place.city);
                location.setAddress(place.address + place.name + "附近");
            }
        }
        return location;
    }
}
