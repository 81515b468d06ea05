package ro.tallevex.model;

/**
 * One place where a coupon can be used.
 */
public class Location {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
