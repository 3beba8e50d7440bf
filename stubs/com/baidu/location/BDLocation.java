// Stand-in for the map vendor's location SDK (com.baidu.location), which needs the vendor's
// native libraries and servers. A fix: coordinates, accuracy radius and address parts.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String city;
	private final String district;
	private final String street;
	private final String streetNumber;

	public BDLocation(double latitude, double longitude, float radius, String addrStr, String city,
			String district, String street, String streetNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Accuracy in metres.
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * The whole address as one text.
	 */
	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
