// Stand-in for the map vendor's location SDK (com.baidu.location), which needs the vendor's
// native libraries and servers. The fix comes from a setting on this machine: the system
// properties location_latitude, location_longitude and optionally location_name, location_city,
// location_district, location_street, location_street_number, location_radius; each one missing
// there is looked up as a string resource of the same name. Without a latitude and longitude
// there is no fix, and listeners get null.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts locating; the first fix follows.
	 */
	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for a new fix; ignored until started. Returns 0 when the request is taken, 1 otherwise.
	 */
	public int requestLocation() {
		// This stub answers only 0 or 1. The SDK's requestLocation also reports other codes, such
		// as when no listener is registered or when requests come too often.
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation location = readFix();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readFix() {
		try {
			String lat = setting("location_latitude");
			String lon = setting("location_longitude");
			if (lat == null || lon == null) {
				return null;
			}
			String radius = setting("location_radius");
			return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()),
					radius == null ? 0f : Float.parseFloat(radius.trim()), setting("location_name"),
					setting("location_city"), setting("location_district"), setting("location_street"),
					setting("location_street_number"));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String setting(String name) {
		String value = System.getProperty(name);
		if (value != null) {
			return value;
		}
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}
