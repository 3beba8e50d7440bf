/*
 * Decodes the picture named by the "image_path" extra, lets ImageEditLayout show it, and turns the
 * framed area into a 640x640 JPEG whose path goes back to the caller. Nothing is loaded in
 * onCreate: the layout's size callback first stores viewWidth and viewHeight, then calls
 * loadAndShow, and loadBitmap uses those sizes to pick a sample size. clickOnChoose needs the same
 * sizes to render the layout, look up its clip rect and write the cropped file. The decoded source
 * bitmap belongs to the activity and is recycled in onDestroy.
 */
package com.duowan.privacycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.duowan.privacycircle.BitmapUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.view.ImageEditLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {

    /**
     * Decoded picture shown by editLayout; replaced by each loadAndShow call and recycled in
     * onDestroy.
     */
    private Bitmap sourceBitmap = null;
    private ImageEditLayout editLayout;
    /**
     * Size of editLayout as last reported by onSizeChanged; both are zero until that callback
     * runs.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Turns the EXIF orientation tag into clockwise degrees for setBitmap. A missing tag (-1),
     * NORMAL, flip orientations, other values and an IOException all give 0.
     */
    public static float getExifRotation(String imagePath) {
        float result = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        result = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        result = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        result = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An ss of 1 asks for a bounds pass that picks the sample size; any other value is used as it
     * is. Example with a 1080x1500 view and a 4000x3000 file: 4000x3000 becomes 2000x1500 (ss 2),
     * then 1000x750 (ss 4); 1000 is below 1080, so the loop stops and the decode uses ss 4.
     * Returns null for a null path, a missing file or unreadable bounds.
     */
    private Bitmap loadBitmap(String imagePath, int ss) throws IOException {
        Bitmap result = null;
        if (imagePath != null) {
            File file = new File(imagePath);
            if (file.exists()) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    if (ss == 1) {
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, opts);
                        // With inJustDecodeBounds only the size is read and no pixels are
                        // allocated; an outWidth or outHeight of -1 means the header could not be
                        // parsed.
                        if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                            return result;
                        }
                        // halve the size until it no longer covers the view
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        // The loop keeps halving only while both sides still cover the view, so
                        // the result can end up smaller than the view on one side.
                        while (width >= viewWidth && height >= viewHeight) {
                            width /= 2;
                            height /= 2;
                            ss *= 2;
                        }
                        opts.inJustDecodeBounds = false;
                    }

                    BitmapUtils.enableNativeAlloc(opts);
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    opts.inDither = false;
                    Log.d("PAGEVIEW", "source opts.inSampleSize: " + ss);
                    opts.inSampleSize = ss;
                    // Decodes through a read-only descriptor, and the finally block closes it even
                    // when the decode throws.
                    ParcelFileDescriptor pFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    try {
                        result = BitmapFactory.decodeFileDescriptor(pFile.getFileDescriptor(), null, opts);
                    } finally {
                        pFile.close();
                    }

                    Log.d("PAGEVIEW", "source width: " + result.getWidth() + ", height: "
                            + result.getHeight());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // retry with a larger sample size
                    return loadBitmap(imagePath, ss * 2);
                } finally {
                    BitmapUtils.collectGarbage();
                }
            }
        }
        return result;
    }

    /**
     * w and h are not read; sizing comes from the viewWidth and viewHeight fields, which the
     * caller sets first.
     */
    final void loadAndShow(final String imagePath, int w, int h) {
        try {
            sourceBitmap = loadBitmap(imagePath, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            // If the decode fails, a toast is shown and the screen closes without returning a
            // result.
            Toast.makeText(getApplicationContext(), "图片选择失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            float exifRotation = getExifRotation(imagePath);
            editLayout.setBitmap(sourceBitmap, exifRotation);
        }
    }

    public void clickOnCancel(View v) {
        finish();
    }

    /**
     * Draws the whole layout into a bitmap the size of the view, so that getClipRect, in view
     * coordinates, points at the right pixels. drawBitmap then scales that region to 640x640. For
     * example, a 1080x1080 clip rect is shrunk by 640/1080, and a clip rect that is not square is
     * stretched.
     */
    public void clickOnChoose(View v) {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editLayout.draw(canvas);

        Paint paint = new Paint();
        Rect clipRect = editLayout.getClipRect();
        canvas.save();

        Bitmap bmCrop = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bmCrop);

        canvas2.drawBitmap(bitmap, clipRect,
                new Rect(0, 0, 640, 640), paint);

        File dir = Utils.getFileDir(v.getContext(), "temp");

        // The file name is the current time in milliseconds, under the app's "temp" directory.
        File croppedFile = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out;

        // An IOException from the write is ignored, and the path below is returned whether or not
        // the file was written.
        try {
            out = new FileOutputStream(croppedFile);
            bmCrop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
        }
        // The compressed JPEG is already on disk, so both working bitmaps can be freed here.
        try {
            bitmap.recycle();
            bmCrop.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caller reads the result from the "cropped_image_path" extra with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("cropped_image_path", croppedFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);

        final String imagePath = getIntent().getStringExtra("image_path");
        editLayout = (ImageEditLayout)findViewById(R.id.ll_edit);
        // Loading waits for the layout size because loadBitmap and clickOnChoose depend on it.
        // Each size change reloads the picture.
        editLayout.setOnLayoutListener(new ImageEditLayout.OnLayoutListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                viewWidth = w;
                viewHeight = h;

                loadAndShow(imagePath, w, h);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sourceBitmap is null when loading failed or has not started yet.
        if(sourceBitmap != null)
        sourceBitmap.recycle();
    }

}
