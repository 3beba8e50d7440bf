/*
 * Shows the albums passed in the "imageAlbums" argument as a list and hands the tapped album to
 * the host ImageMediaSelectActivity, which must be that type for the casts to succeed. Albums are
 * read in onCreate; onViewCreated sets the title, clears the custom left action-bar view and
 * attaches the adapter, but only when the argument was present. onResume resumes the shared
 * ImageLoader in case loading was paused.
 */
package com.duowan.privacycircle.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.ImageMediaSelectActivity;
import com.duowan.privacycircle.entity.ImageAlbum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageAlbumSelectFragment extends ImageSelectFragment implements AdapterView.OnItemClickListener {
	private ArrayList albums;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			this.albums = (ArrayList) args.getSerializable("imageAlbums");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pc_fragment_image_album, null);
		this.listView = (ListView) view.findViewById(R.id.image_album_list);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the adapter when the fragment is destroyed, so the list no longer points at it.
		this.listView.setAdapter(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is read back from the clicked list, and the album at the tapped position is
		// passed to showMediaList.
		AlbumListAdapter adapter = (AlbumListAdapter) parent.getAdapter();
		if (adapter != null) {
			ImageAlbum album = (ImageAlbum) adapter.getItem(position);
			if (album != null && getActivity() != null) {
				((ImageMediaSelectActivity) getActivity()).showMediaList(album);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no albums argument, no adapter or click listener is set, and the title is left
		// unchanged.
		if (this.albums != null) {
			if (getActivity() != null) {
				ImageMediaSelectActivity activity = (ImageMediaSelectActivity) getActivity();
				activity.setActionBarTitle("选择相册");
				activity.setActionBarCustomLeft(null);
			}
			AlbumListAdapter adapter = new AlbumListAdapter(this.albums);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	/**
	 * The list holds ImageAlbum objects. A null list counts as zero rows, and every item id is 0.
	 */
	private static class AlbumListAdapter extends BaseAdapter {
		private ArrayList albums;

		public AlbumListAdapter(ArrayList albums) {
			this.albums = albums;
		}

		@Override
		public int getCount() {
			return this.albums == null ? 0 : this.albums.size();
		}

		@Override
		public Object getItem(int position) {
			return this.albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		/**
		 * Inflated rows keep their views in a ViewHolder stored as the tag, so recycled rows skip
		 * findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pc_fragment_image_album_item, parent, false);
				holder = new ViewHolder();

				holder.thumbnail = ((ImageView) convertView.findViewById(R.id.pc_fragment_image_album_item_thumbnail));
				holder.nameView = ((TextView) convertView.findViewById(R.id.name));
				holder.countView = ((TextView) convertView.findViewById(R.id.pc_fragment_image_album_item_count));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageAlbum album = (ImageAlbum) getItem(position);
			ImageLoader.getInstance().displayImage("file://" + album.albumId, holder.thumbnail);
			holder.nameView.setText(album.name);
			int size = 0;
			// Any exception while reading the image count, such as a null images list, leaves the
			// count at 0.
			try {
				size = album.images.size();
			} catch (Exception e) {
			}
			holder.countView.setText(String.format("%d张", size));
			return convertView;
		}

		private class ViewHolder {
			ImageView thumbnail;
			TextView nameView;
			TextView countView;

			ViewHolder() {
			}
		}
	}
}
