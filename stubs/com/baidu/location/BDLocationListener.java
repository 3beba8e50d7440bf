// Stand-in for the map vendor's location SDK (com.baidu.location): the callback of LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	/**
	 * Called on the main thread with the fix, or null when there is none.
	 */
	void onReceiveLocation(BDLocation location);
}
