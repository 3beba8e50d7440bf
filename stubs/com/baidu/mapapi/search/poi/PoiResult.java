// Stand-in for the map vendor's search SDK (com.baidu.mapapi.search): the places of a search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois = new ArrayList<PoiInfo>();

	PoiResult(ERRORNO error, List<PoiInfo> found) {
		this.error = error;
		if (found != null) {
			pois.addAll(found);
		}
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
