/*
 * Mutable latitude/longitude pair whose toString gives "lat:<latitude>,lon:<longitude>", for
 * example "lat:1.5,lon:2.0".
 */
package app.geo;

public class LatLng2 {
	public double latitude;
	public double longitude;

	public LatLng2(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return new StringBuilder("lat:")
			.append(latitude)
			.append(",lon:")
			.append(longitude)
			.toString();
	}
}
