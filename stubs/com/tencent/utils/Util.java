// Stand-in for the QQ SDK's helpers (com.tencent.utils.Util). Short name as the callers call it:
// a(Activity) is the client-installed check; the stand-in client (see tauth.Tencent) is always
// there.
package com.tencent.utils;

import android.app.Activity;

public class Util {

	public static boolean a(Activity activity) {
		return true;
	}
}
