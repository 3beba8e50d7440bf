// Stand-in for the map vendor's search SDK (com.baidu.mapapi.search): told the result of a
// PoiSearch, on the main thread.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
