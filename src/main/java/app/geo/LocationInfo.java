/*
 * Mutable record of a city, an address and a coordinate pair, all set together by the constructor.
 * toString wraps both strings in quotes, so a null city prints as city='null'.
 */
package app.geo;

public class LocationInfo {
    public String city;
    public String address;
    public double latitude;
    public double longitude;

    public LocationInfo(String city, String address, double lat, double lon) {
        this.city = city;
        this.address = address;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LocationInfo{");
        sb.append("city='").append(city).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append('}');
        return sb.toString();
    }
}
