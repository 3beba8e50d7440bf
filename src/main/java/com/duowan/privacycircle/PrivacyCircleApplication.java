/*
 * At start-up, reads server_address, configures ModeConfig and the shared request multiplexer, and
 * initialises the image loader. It also picks anonymous avatar drawables.
 */
package com.duowan.privacycircle;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelsalio.http.RequestMultiplexer;

public class PrivacyCircleApplication extends Application {

	/**
	 * Carries every HTTP and WUP request to the one server named by server_address.
	 */
	public static RequestMultiplexer requestManager;

	/**
	 * Anonymous avatars; the post author has R.drawable.author and oneself default_head_portrait.
	 */
	private static final int[] avatarResIds = new int[] { R.drawable.em_icon_def_head_portrait,
			R.drawable.icon_circle_person, R.drawable.ic_account_circle_white_48dp };

	@Override
	public void onCreate() {
		super.onCreate();
		String hostPort = getString(R.string.server_address);
		// ModeConfig is set before anything else, so its URLs are ready once onCreate returns.
		ModeConfig.init(hostPort);
		// Splits at the last colon, the same way ModeConfig.init does, so both use the same host
		// and port.
		int i = hostPort.lastIndexOf(':');
		requestManager = new RequestMultiplexer(hostPort.substring(0, i),
				Integer.parseInt(hostPort.substring(i + 1)));

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The avatar of a commenter: the same post and portrait always give the same drawable.
	 */
	public static int getDrawableResId(long postId, int portrait) {
		// The index is always in -2..2 before abs. For example, postId 5 with portrait 2 gives 157
		// % 3 = 1, which is icon_circle_person. A negative product (negative inputs or long
		// overflow) gives a negative remainder, which Math.abs corrects.
		long index = (postId * 31 + portrait) % avatarResIds.length;
		return avatarResIds[(int) Math.abs(index)];
	}
}
