// Stand-in for AMap's place data, which lives on AMap's servers: a small catalogue of places
// (places.json beside this class) that the search and location stand-ins answer from, and the
// great-circle distance that they and the navigation engine's stand-in measure with.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PlaceCatalog {
    /** One place of the catalogue. */
    public static final class Place {
        public final String id, name, address, city, type;
        public final double latitude, longitude;

        Place(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            address = o.optString("address");
            city = o.optString("city");
            type = o.optString("type");
            latitude = o.optDouble("lat");
            longitude = o.optDouble("lon");
        }

        public boolean matches(String keyword) {
            return name.contains(keyword) || type.contains(keyword) || address.contains(keyword);
        }

        /** Whether the place lies in the city (either name may be the other's prefix); any city when none is given. */
        public boolean inCity(String cityName) {
            return cityName == null || cityName.isEmpty() || city.startsWith(cityName) || cityName.startsWith(city);
        }
    }

    private static List<Place> places;

    private PlaceCatalog() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceCatalog.class.getResourceAsStream("places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) list.add(new Place(array.getJSONObject(i)));
            } catch (Exception e) {
                throw new IllegalStateException("place catalogue unreadable", e);
            }
            places = list;
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The catalogue's place nearest to a point, or null when none lies within maxMetres. */
    public static Place nearest(double lat, double lon, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : places()) {
            double d = distance(lat, lon, p.latitude, p.longitude);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
