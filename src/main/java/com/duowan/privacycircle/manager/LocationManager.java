/*
 * A singleton wraps one Baidu LocationClient and acts as its own listener. Each fix updates the
 * public statics, is saved to preferences, and is handed to the listeners queued since the
 * previous fix, which are then dropped. startLocation or requestLocation must run before any fix
 * arrives. saveFix rolls the stored fix to "prev" when the day changes, and that earlier fix is
 * what listeners receive as yesterday's.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the device's last fix in the statics that requests read, and the last fix of an earlier
 * day ("yesterday's") in the "location" preferences.
 */
public class LocationManager implements BDLocationListener {

	/**
	 * Told about the next fix: the current one (null when there is none) and the last one of an
	 * earlier day (null when none is known). Override either form.
	 */
	public static abstract class OnLocationListener {
		/**
		 * Passes the fixes on in (old, new) order, so a subclass may override either method.
		 */
		public void onLocation(BDLocation currentLocation, BDLocation yesterdayLocation) {
			onLocationChanged(yesterdayLocation, currentLocation);
		}

		public void onLocationChanged(BDLocation oldLocation, BDLocation location) {
		}
	}

	/**
	 * These are overwritten on every non-null fix and keep their last values when a null one
	 * arrives. Before the first fix they are 0 and null.
	 */
	public static double latitude;
	public static double longitude;
	public static String locationName;

	private static LocationManager instance;

	private final Context context;
	private final LocationClient client;
	private final List<OnLocationListener> listeners = new ArrayList<OnLocationListener>();

	private LocationManager(Context context) {
		// The application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
		client = new LocationClient(this.context);
		client.registerLocationListener(this);
	}

	/**
	 * Only the first caller's context is used. Later context arguments are ignored.
	 */
	public static synchronized LocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManager(context);
		}
		return instance;
	}

	public void startLocation() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void requestLocation() {
		requestLocation(null);
	}

	/**
	 * The listener hears about the next fix only.
	 */
	public void requestLocation(OnLocationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
		// When the client is not running, starting it serves as the request. Otherwise the running
		// client is asked for one more fix.
		if (!client.isStarted()) {
			client.start();
		} else {
			client.requestLocation();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		BDLocation yesterday = null;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			if (!TextUtils.isEmpty(location.getAddrStr())) {
				locationName = location.getAddrStr();
			} else {
				// Without an address string, the name is city followed by district, with missing
				// parts left out. If both are missing, the name is empty.
				locationName = (location.getCity() == null ? "" : location.getCity())
						+ (location.getDistrict() == null ? "" : location.getDistrict());
			}
			yesterday = saveFix(location);
		}
		// The list is copied and cleared before any call, so each listener hears exactly one fix.
		// A listener that requests again from inside its callback waits for the next fix instead
		// of being called again in this loop.
		List<OnLocationListener> called = new ArrayList<OnLocationListener>(listeners);
		listeners.clear();
		for (OnLocationListener listener : called) {
			try {
				// A null fix still reaches the listeners, with both arguments null.
				listener.onLocation(location, yesterday);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the fix as today's; a stored fix of an earlier day becomes the previous one. Returns
	 * the previous fix.
	 */
	private BDLocation saveFix(BDLocation location) {
		SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		// Locale.US keeps the digits ASCII, so the stored day compares equal whatever the device
		// locale.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String day = sp.getString("day", null);
		SharedPreferences.Editor editor = sp.edit();
		// The current fix becomes the previous one only when the stored day differs from today.
		// The very first save therefore has no previous fix and returns null, and repeated fixes
		// on the same day overwrite only lat and lon.
		if (day != null && !day.equals(today)) {
			editor.putString("prev_lat", sp.getString("lat", null));
			editor.putString("prev_lon", sp.getString("lon", null));
		}
		editor.putString("day", today);
		editor.putString("lat", String.valueOf(location.getLatitude()));
		editor.putString("lon", String.valueOf(location.getLongitude()));
		// commit writes synchronously, and the prev values are read back from the same preferences
		// just below.
		editor.commit();

		String prevLat = sp.getString("prev_lat", null);
		String prevLon = sp.getString("prev_lon", null);
		if (prevLat == null || prevLon == null) {
			return null;
		}
		// Only latitude and longitude are restored. The other constructor arguments are zero or
		// null.
		return new BDLocation(Double.parseDouble(prevLat), Double.parseDouble(prevLon), 0f, null, null,
				null, null, null);
	}
}
