package app.core;

import android.location.Location;

public final class LocationValidator {

    private LocationValidator() {
    }

    /**
     * A fix is valid when its coordinates are in range and not the empty 0,0.
     */
    public static boolean isValid(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Bounds are inclusive, so ±90 and ±180 pass. Exactly 0,0 counts as no fix, and NaN fails
        // the range tests.
        return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && !(lat == 0 && lon == 0);
    }
}
