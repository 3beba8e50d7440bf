/*
 * A frame with a full-width picture and a close label pinned at its top right. setup copies the
 * link and id out of the row's SecretInfo and starts loading the picture through Universal Image
 * Loader. The picture's tap handler reads those fields at click time, so the latest setup wins.
 * The close label does nothing until setOnCloseClickListener is called.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.ActivityWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The campaign banner at the top of the feed. The row's SecretInfo carries the link in content,
 * the picture in bitUrl and the campaign's id in colorId (SecretListAdapter.addBanner). A tap
 * opens the link as the campaign page; the corner button closes the banner.
 */
public class ListBanner extends FrameLayout {
	private final ImageView imageView;
	private final TextView closeView;
	/**
	 * Filled by setup. Until then, a tap on the picture is ignored.
	 */
	private String link;
	private int activityId;

	public ListBanner(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Keeps the banner at least 80dp tall while the picture is loading or absent.
		imageView.setMinimumHeight((int) (80 * getResources().getDisplayMetrics().density));
		imageView.setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		closeView = new TextView(context);
		closeView.setText(R.string.close);
		closeView.setTextColor(Color.WHITE);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		closeView.setPadding(pad, pad, pad, pad);
		addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty link makes the tap do nothing.
				if (!TextUtils.isEmpty(link)) {
					Intent intent = new Intent(getContext(), ActivityWebViewActivity.class);
					intent.putExtra("com.duowan.privacycircle.activity.WebViewActivity.intent.extra.URL", link);
					intent.putExtra("extra.ACTIVITY_ID", activityId);
					getContext().startActivity(intent);
				}
			}
		});
	}

	public void setup(SecretInfo info) {
		link = info.content;
		activityId = info.colorId;
		// With an empty bitUrl nothing is loaded, and the ImageView keeps whatever drawable it
		// already holds.
		if (!TextUtils.isEmpty(info.bitUrl)) {
			ImageLoader.getInstance().displayImage(info.bitUrl, imageView);
		}
	}

	public void setOnCloseClickListener(final OnCloseClickListener listener) {
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener leaves the label without effect.
				if (listener != null) {
					listener.onBannerClose();
				}
			}
		});
	}

	public interface OnCloseClickListener {
		/**
		 * The banner's close button was tapped.
		 */
		void onBannerClose();
	}
}
