// Stand-in for Baidu's location SDK fix (not served): the device's position in degrees.
package com.baidu.location;

public class BDLocation {
	private double latitude, longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
