/*
 * Loads the external MediaStore images, newest first, through a CursorLoader and groups them into
 * ImageAlbum entries keyed by their parent folder. A media grid is then shown for the first album
 * whose name looks like a camera or "my album" folder; if none matches, the first album created is
 * used, which is the folder of the newest image. showAlbumList swaps in an album list built from
 * the same albums field. A result for request code 1 is passed back to the caller, and the
 * action-bar button only cancels.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.ImageAlbumSelectFragment;
import com.duowan.privacycircle.activity.fragment.ImageMediaSelectFragment;
import com.duowan.privacycircle.entity.ImageAlbum;
import com.duowan.privacycircle.entity.ImageMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageMediaSelectActivity extends BaseActivity implements
        LoaderCallbacks<Cursor> {

    /**
     * Linear, case-insensitive search of coverPath, which holds the folder path, so grouping costs
     * one scan of the album list per image.
     */
    private ImageAlbum findAlbum(ArrayList albums, String path) {
        ImageAlbum found = null;
        path = path.toLowerCase();
        for (Iterator iterator = albums.iterator(); iterator.hasNext(); ) {
            ImageAlbum album = (ImageAlbum) iterator.next();
            if (album.coverPath.toLowerCase().equals(path)) {
                found = album;
                break;
            }
        }
        return found;
    }

    /**
     * Rebuilt on each finished load and null before the first one, which is also the value
     * showAlbumList would pass at that time.
     */
    private ArrayList albums;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
        };
        // "date_added desc" puts the newest images first. That order sets the order of albums and
        // of the images inside each album.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "date_added desc");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        albums = new ArrayList<>();
        try {
            // The loader owns the cursor and closes it; one delivered again starts from the top.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                ImageMedia image = new ImageMedia();
                image.id = id;
                image.path = path;

                // Skips null paths, any path containing "/." after its first character (hidden
                // folders or files), and paths whose last slash is missing or at index 0. For
                // example, "/sdcard/.thumbnails/a.jpg" has "/." at 7 and is dropped;
                // "/sdcard/DCIM/a.jpg" is kept with folder "/sdcard/DCIM".
                if (path != null && path.indexOf("/.") <= 0 && path.lastIndexOf("/") >= 1) //去除异常图片
                {
                    String folder = path.substring(0, path.lastIndexOf("/"));
                    if (folder != null) {
                        ImageAlbum album = findAlbum(albums, folder);
                        if (album == null) {
                            ImageAlbum lastAlbum = new ImageAlbum();
                            lastAlbum.coverPath = folder;
                            // albumId holds the full path of the first image added to this album,
                            // which is its newest image.
                            lastAlbum.albumId = path;
                            String name = folder;
                            // The display name is the folder's last segment: "/sdcard/DCIM" gives
                            // "DCIM", and "/sdcard" (slash at 0) gives "sdcard".
                            int lastIndexOf = folder.lastIndexOf("/");
                            if (lastIndexOf < 0) {
                                name = "/";
                            } else if (folder.length() != 0) {
                                name = folder.substring(lastIndexOf + 1);
                            }
                            lastAlbum.name = name;
                            lastAlbum.images = new ArrayList<>();
                            lastAlbum.images.add(image);
                            albums.add(lastAlbum);
                        } else {
                            album.images.add(image);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IMAGE", "建立相册时失败！");
            Toast.makeText(getApplicationContext(), "建立相册时失败！", Toast.LENGTH_SHORT).show();
        }

        if (albums != null && !albums.isEmpty()) {
            ImageAlbum photoAlbum = null;
            for (Iterator iterator = albums.iterator(); iterator.hasNext(); ) {
                ImageAlbum album = (ImageAlbum) iterator.next();
                // Matching is done on the upper-cased name, so "Camera" or "dcim" anywhere in the
                // name counts.
                if (album.name.toUpperCase().matches(".*(我的相册|DCIM|CAMERA).*")) {
                    photoAlbum = album;
                    break;
                }
            }

            // No match falls back to index 0, the folder of the newest image.
            showMediaList(photoAlbum == null ? (ImageAlbum) albums.get(0) : photoAlbum);
        }
    }

    /**
     * The album is serialized into the fragment's arguments; replace with the "media" tag swaps
     * out any album list or earlier grid.
     */
    public void showMediaList(ImageAlbum album) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ImageMediaSelectFragment fragment = new ImageMediaSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", album);
        fragment.setArguments(bundle);

        ft.replace(R.id.fl_content, fragment, "media");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hands the whole albums list to the album list fragment under "imageAlbums".
     */
    public void showAlbumList() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ImageAlbumSelectFragment fragment = new ImageAlbumSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageAlbums", albums);
        fragment.setArguments(bundle);

        ft.replace(R.id.fl_content, fragment, "album");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data is forwarded. Cached images are cleared from
        // memory before the selection goes back to the caller unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                ImageLoader.getInstance().clearMemoryCache();
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myqz_list);
        TextView tv = Utils.createTextView(ImageMediaSelectActivity.this);
        tv.setText("取消");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionBarCustomRight(tv);
        // Loader id 0 with this activity as callbacks; the results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

}
