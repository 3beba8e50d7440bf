/*
 * Shows the images of one album, passed in the "album" argument, as a three-column grid of square
 * thumbnails loaded with the shared ImageLoader. onViewCreated sets the title to the album name,
 * puts an album button on the left of the action bar that calls showAlbumList on the host
 * ImageMediaSelectActivity, and attaches the adapter and listeners. Tapping a cell opens
 * ImageMediaSelectFullScreenActivity with the album's whole image list and the tapped position.
 * The grid pauses image loading while flinging, not during a normal scroll.
 */
package com.duowan.privacycircle.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.android.base.util.ViewUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.ImageMediaSelectActivity;
import com.duowan.privacycircle.activity.ImageMediaSelectFullScreenActivity;
import com.duowan.privacycircle.entity.ImageAlbum;
import com.duowan.privacycircle.entity.ImageMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class ImageMediaSelectFragment extends ImageSelectFragment implements AdapterView.OnItemClickListener {
	private ImageAlbum album;

	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			this.album = (ImageAlbum) args.getSerializable("album");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pc_fragment_image_media, null);
		this.gridView = (GridView) view.findViewById(R.id.grid);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the adapter when the fragment is destroyed, so the grid no longer points at it.
		this.gridView.setAdapter(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The full list and the tapped index go to the full-screen viewer. Because the activity
		// starts it, the result with request code 1 goes to the activity's onActivityResult, not
		// to this fragment.
		GridAdapter adapter = (GridAdapter) parent.getAdapter();
		if (adapter != null) {
			ImageMedia image = (ImageMedia) adapter.getItem(position);
			if (image != null && getActivity() != null) {
				Intent intent = new Intent(getActivity(), ImageMediaSelectFullScreenActivity.class);
				intent.putExtra("images", adapter.getImages());
				intent.putExtra("position", position);
				getActivity().startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no album argument, the grid gets no adapter or listeners and stays empty.
		if (this.album != null) {
			if (getActivity() != null) {
				ImageMediaSelectActivity activity = (ImageMediaSelectActivity) getActivity();
				activity.setActionBarTitle(this.album.name);
				TextView albumButton = Utils.createTextView(getActivity());
				albumButton.setText("相册");
				albumButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							((ImageMediaSelectActivity) getActivity()).showAlbumList();
						}
					}
				});
				activity.setActionBarCustomLeft(albumButton);
			}
			GridAdapter adapter = new GridAdapter(view.getContext(), this.album.images);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			// The two flags mean loading keeps going during a normal scroll and pauses only while
			// flinging.
			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		}
	}

	private static class GridAdapter extends BaseAdapter {
		private ArrayList images;
		private int columnWidth;
		private DisplayImageOptions displayOptions;
		int imageSize;

		/**
		 * The cell size comes from the screen width minus a 2dp spacing, split three ways.
		 * Example: on a 1080px-wide screen where 2dp is 6px, the cell is (1080 - 6) / 3 = 358px
		 * and the decode size is 358 / 2 = 179px.
		 */
		public GridAdapter(Context context, ArrayList images) {
			this.images = images;
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int spaceWidth = ViewUtils.dpToPx(context, 2);
			this.columnWidth = ((screenWidth - spaceWidth) / 3);
			this.imageSize = columnWidth / 2;
			// Images are decoded with an integer sample size and EXIF orientation, and are cached
			// in memory and on disk. Each view is cleared before loading, so a recycled cell does
			// not show the previous image while the new one loads.
			this.displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true).considerExifParams(true).cacheInMemory(true).cacheOnDisc(true).build();
		}

		public ArrayList getImages() {
			return this.images;
		}

		@Override
		public int getCount() {
			return this.images == null ? 0 : this.images.size();
		}

		@Override
		public Object getItem(int position) {
			return this.images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// New cells are square ImageViews of columnWidth with a grey background and center
			// cropping; recycled cells are reused as they are.
			if (convertView == null) {
				imageView = new ImageView(parent.getContext());
				imageView.setBackgroundColor(0xFFCCCCCC);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(this.columnWidth, this.columnWidth);
				imageView.setLayoutParams(params);
				convertView = imageView;
			} else {
				imageView = (ImageView) convertView;
			}
			ImageMedia media = (ImageMedia) getItem(position);

			// decode thumbnails at half the cell size
			ImageViewAware imageViewAware = new ImageViewAware(imageView) {
				@Override
				public int getWidth() {
					return GridAdapter.this.imageSize;
				}

				@Override
				public int getHeight() {
					return GridAdapter.this.imageSize;
				}
			};
			// The media path is loaded as a local file through the size-overriding wrapper, with
			// the shared display options.
			ImageLoader.getInstance().displayImage("file://" + media.path, imageViewAware, this.displayOptions);
			return convertView;
		}
	}
}
