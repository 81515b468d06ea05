package ro.tallevex.model;

import java.io.Serializable;

/**
 * One place where a coupon can be used.
 */
public class Location implements Serializable {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
