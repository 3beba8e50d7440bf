/*
 * Holds one lazily made Baidu PoiSearch for the whole app, together with the result listener that
 * belongs on it. getPoiSearch recreates the search after destroy and attaches the remembered
 * listener, so callers use setListener and then searchNearby.
 */
package com.duowan.privacycircle.manager;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * One place search for the app. destroy() releases it; the next call makes a new one.
 */
public class PoiSearcher {

	private static PoiSearcher instance;

	private PoiSearch poiSearch;
	private OnGetPoiSearchResultListener listener;

	public static synchronized PoiSearcher getInstance() {
		if (instance == null) {
			instance = new PoiSearcher();
		}
		return instance;
	}

	private PoiSearch getPoiSearch() {
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
			// A recreated search gets whatever listener was set last. After destroy that listener
			// is null until setListener runs again.
			poiSearch.setOnGetPoiSearchResultListener(listener);
		}
		return poiSearch;
	}

	public void setListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
		// Setting a listener creates the search if there is none.
		getPoiSearch().setOnGetPoiSearchResultListener(listener);
	}

	public void searchNearby(PoiNearbySearchOption option) {
		getPoiSearch().searchNearby(option);
	}

	/**
	 * Drops the listener too, so a late answer reaches no closed screen.
	 */
	public void destroy() {
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}
		listener = null;
	}
}
