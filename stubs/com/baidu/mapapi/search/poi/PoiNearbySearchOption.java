// Stand-in for the map vendor's search SDK (com.baidu.mapapi.search): what a nearby search asks.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	String keyword;
	LatLng location;
	int radius = 1000;
	int pageCapacity = 10;

	/**
	 * A place matches when its name, address or type contains the keyword; null or "" matches all.
	 */
	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	/**
	 * In metres.
	 */
	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	/**
	 * The most places one answer holds.
	 */
	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
