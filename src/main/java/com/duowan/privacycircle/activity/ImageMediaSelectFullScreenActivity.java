/*
 * Shows a list of ImageMedia items full screen in a swipeable pager and returns the path of the
 * visible item to the caller when the send button is tapped. The pager starts at the "position"
 * extra. The inner adapter builds each page as a zoomable image view. It first reads the file's
 * pixel size, halves it when either side exceeds 1920, and hands that size to the image loader
 * through TouchImageViewAware, so the decode is sized from the file and not from the view. When a
 * load completes, the listener sets the page's maximum zoom from the bitmap and screen sizes. The
 * loader's memory cache is cleared on stop, and the adapter is detached on destroy.
 */
package com.duowan.privacycircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.duowan.android.base.util.LogUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.entity.ImageMedia;
import com.duowan.privacycircle.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

/**
 * 图片原图
 */
public class ImageMediaSelectFullScreenActivity extends BaseActivity {

	ViewPager viewPager;

	/**
	 * Raw list read from the "images" extra and shared with the adapter, which casts each element
	 * to ImageMedia.
	 */
	ArrayList images;

	TouchImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_media_select_fullscreen);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// ARGB colour: white with alpha 0x88, so the action bar background is partly see-through
		// over the image.
		findViewById(R.id.action_bg_container).setBackgroundColor(0x88FFFFFF);
		Intent intent = getIntent();
		// Without an intent, no adapter, title or buttons are set up.
		if (intent == null) {
			return;
		}
		images = (ArrayList) intent.getSerializableExtra("images");
		adapter = new TouchImageAdapter(this, images);
		viewPager.setAdapter(adapter);
		// Defaults to 0. The title is one-based, so index 2 of 5 images shows "3/5".
		int index = intent.getIntExtra("position", 0);
		viewPager.setCurrentItem(index);

		setActionBarTitle(String.format("%d/%d", index + 1, images.size()));

		setActionBarCustomLeft(createBackButton());
		final TextView sendButton = Utils.createTextView(getApplicationContext());
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends the page visible at tap time, which may differ from the starting one.
				// getPath yields null if the lookup fails.
				intent.putExtra("path", adapter.getPath(viewPager.getCurrentItem()));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		setActionBarCustomRight(sendButton);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (images != null) {
					setActionBarTitle(String.format("%d/%d", position + 1, images.size()));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the adapter lets the pager drop its pages, and clearing the fields releases
		// the list and adapter for collection.
		viewPager.setAdapter(null);
		adapter = null;
		images = null;
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the whole shared loader cache, not only this screen's images; this screen's own
		// loads already skip memory caching.
		ImageLoader.getInstance().clearMemoryCache();
	}

	class TouchImageAdapter extends PagerAdapter {

		private ArrayList                images;
		final ImageMediaSelectFullScreenActivity activity;
		DisplayImageOptions displayOptions;;

		public TouchImageAdapter(ImageMediaSelectFullScreenActivity activity, ArrayList images) {
			this.activity = activity;
			this.images = images;
			// IN_SAMPLE_INT picks an integer subsampling factor from the target size the view
			// wrapper reports, and EXIF orientation is applied.
			displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).cacheInMemory(false).build();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createImageView(container, position);
		}

		/**
		 * @param position
		 * @return 原图路径
		 */
		public String getPath(int position) {
			// Any exception is caught, so a null list, an out-of-range index or a non-ImageMedia
			// element all return null.
			String path = null;
			try {
				ImageMedia m = (ImageMedia) images.get(position);
				path = m.path;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page's key object is its own view, which is what isViewFromObject compares by
			// identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		public View createImageView(ViewGroup view, int position) {
			Context context = view.getContext();

			TouchImageView imageView = new TouchImageView(context);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

			// fit image
			String path = ((ImageMedia) images.get(position)).path;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true; // 取得图片大小，但不需要解析图片
			BitmapFactory.decodeFile(path, options);

			int width = options.outWidth;
			int height = options.outHeight;
			final int max = 1920;
			// Halves once only: 4000x3000 becomes 2000x1500, still above 1920, while 1600x2400
			// becomes 800x1200. These values become the decode target.
			if (width > max || height > max) {
				width = width / 2;
				height = height / 2;
			}
			LogUtils.log(width, height);
			String uri = "file://" + path;
			imageView.setTag(uri);
			// The view is added to the container only after displayImage is queued, so it has no
			// measured size yet; the wrapper supplies the size instead.
			ImageViewAware imageViewAware = new TouchImageViewAware(activity, imageView, width, height);
			ImageLoader.getInstance().displayImage(uri, imageViewAware, displayOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// Bail out if the activity no longer yields resources.
					if (activity.getResources() == null) {
						return;
					}
					TouchImageView imageView = (TouchImageView) view;
					DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					LogUtils.log(width, height);
					// For landscape, scale = (bitmap width / screen width) * (screen height /
					// bitmap height). A 2000x1000 bitmap on a 1080x1920 screen gives about 1.85 *
					// 1.92 ≈ 3.56. Max zoom is set only when the result exceeds 1; otherwise the
					// view keeps its own limit.
					if (width > height) {
						imageView.setScaleType(ScaleType.FIT_CENTER);
						imageView.setZoom(1); 
						float scaleWidth = (float) width / (float) displayMetrics.widthPixels;
						float scaleHeight = (float) displayMetrics.heightPixels / (float) height;
						float scale = scaleWidth * scaleHeight;
						LogUtils.log(width, height, scaleWidth, scale);
						if (scale > 1) {
							imageView.setMaxZoom(scale);
						}
					}
					else {
						imageView.setScaleType(ScaleType.FIT_CENTER);
						imageView.setZoom(1);
						// Portrait uses the same formula with the axes swapped: a 1000x2000 bitmap
						// on 1080x1920 gives about 1.04 * 1.08 ≈ 1.12.
						float scaleWidth = (float) height / (float) displayMetrics.heightPixels;
						float scaleHeight = (float) displayMetrics.widthPixels / (float) width;
						float scale = scaleWidth * scaleHeight;
						if (scale > 1) {
							imageView.setMaxZoom(scale);
						}
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Retries the same URI with a fixed 1024x1024 target box and no listener, so
					// max zoom is not adjusted on this path.
					ImageLoader.getInstance().displayImage(imageUri, new ImageViewAware((TouchImageView) view) {
						@Override
						public int getWidth() {
							return 1024;
						}

						@Override
						public int getHeight() {
							return 1024;
						}
					}, displayOptions);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

			// The page fills the pager in both directions.
			view.addView(imageView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);

			return imageView;
		}
	}

	/**
	 * Reports a fixed size chosen by the caller instead of the wrapped view's measured size. The
	 * loader uses it to choose the sample size.
	 */
	class TouchImageViewAware extends ImageViewAware {
		final ImageMediaSelectFullScreenActivity activity;
		private int                width, height;

		public TouchImageViewAware(ImageMediaSelectFullScreenActivity activity, ImageView imageView, int width, int height) {
			super(imageView);
			this.activity = activity;
			this.width = width;
			this.height = height;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public ViewScaleType getScaleType() {
			// FIT_INSIDE makes the loader fit the whole image inside the reported width and height
			// when subsampling.
			return ViewScaleType.FIT_INSIDE;
		}
	}

}
