package app.geo;

/**
 * Mutable latitude/longitude pair in degrees order: latitude first.
 */
public class GeoPoint {
	public double latitude;
	public double longitude;

	public GeoPoint(double latitude, double longitude) {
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
