// Stand-in for the map vendor's search SDK (com.baidu.mapapi.search), which asks the vendor's
// servers. This one answers from the places file shipped next to it (places.json: name, address,
// city, lat, lon, type): the places within the radius that match the keyword, nearest first, at
// most pageCapacity of them. The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false when the search cannot start (destroyed).
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (destroyed) {
			return false;
		}
		final PoiResult result = search(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	static PoiResult search(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		JSONArray places = readPlaces();
		if (center == null || places == null) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			if (place == null) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.name = place.optString("name");
			info.address = place.optString("address");
			info.city = place.optString("city");
			info.location = new LatLng(place.optDouble("lat"), place.optDouble("lon"));
			String keyword = option.keyword;
			boolean matches = keyword == null || keyword.length() == 0 || info.name.contains(keyword)
					|| info.address.contains(keyword) || place.optString("type").contains(keyword);
			if (matches && DistanceUtil.getDistance(center, info.location) <= option.radius) {
				found.add(info);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(center, a.location),
						DistanceUtil.getDistance(center, b.location));
			}
		});
		if (found.size() > option.pageCapacity) {
			found = found.subList(0, Math.max(0, option.pageCapacity));
		}
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
	}

	private static JSONArray readPlaces() {
		InputStream in = PoiSearch.class.getResourceAsStream("places.json");
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}
}
