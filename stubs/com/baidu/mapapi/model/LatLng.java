// Stand-in for the map vendor's map SDK (com.baidu.mapapi), which needs the vendor's native
// libraries and servers: a point in degrees.
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
