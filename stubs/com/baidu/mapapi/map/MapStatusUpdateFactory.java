// Stand-in for the map vendor's map SDK (com.baidu.mapapi): makes MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	/**
	 * Keeps the centre, sets the zoom level.
	 */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	/**
	 * Keeps the zoom level, moves the centre.
	 */
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, 0f);
	}
}
