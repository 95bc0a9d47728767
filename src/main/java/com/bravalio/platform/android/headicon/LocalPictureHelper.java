/*
 * Three picture flows share onActivityResult, which the host activity must forward, and the
 * request code selects the branch. The head-icon flows keep the target size and listener in static
 * fields until the result arrives. They then decode the picture, crop and scale it with clip, and
 * save it as a PNG in the app's files folder, passing its path on. The album flow turns the chosen
 * picture's URI into a file path. Each listener is cleared when its result arrives, so a result is
 * answered at most once, and a newer flow of the same kind replaces the one waiting.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Head icons from the camera or the gallery, cut to the centre and scaled to the asked size, and
 * chat images chosen from the album.
 */
public class LocalPictureHelper {
    /**
     * Distinct codes let onActivityResult tell camera, gallery and album results apart.
     */
    private static final int TAKE_PHOTO_CODE = 5001;
    private static final int PICK_GALLERY_CODE = 5002;
    private static final int SELECT_ALBUM_CODE = 5003;

    /**
     * Index 0 is the target width and index 1 the height; a null or shorter array throws inside
     * the try in onActivityResult and is reported through onFailed.
     */
    private static int[] mSizes;
    private static XinydInterface.onGetHeadIconListener mHeadIconListener;
    private static XinydInterface.onSelectChatImageListener mChatImageListener;

    public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        mSizes = sizes;
        mHeadIconListener = listener;
        // without EXTRA_OUTPUT the camera hands the picture back as the "data" extra
        Constant.activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        mSizes = sizes;
        mHeadIconListener = listener;
        Constant.activity.startActivityForResult(pickIntent(), PICK_GALLERY_CODE);
    }

    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        mChatImageListener = listener;
        Constant.activity.startActivityForResult(pickIntent(), SELECT_ALBUM_CODE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PHOTO_CODE || requestCode == PICK_GALLERY_CODE) {
            XinydInterface.onGetHeadIconListener listener = mHeadIconListener;
            // Taken and cleared before any early return, so even a canceled result releases the
            // listener.
            mHeadIconListener = null;
            if (listener == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                listener.onCanceled();
                return;
            }
            try {
                Bitmap picture;
                if (requestCode == TAKE_PHOTO_CODE) {
                    // A null intent or null extras throws here and is reported through onFailed.
                    picture = (Bitmap) data.getExtras().get("data");
                } else {
                    InputStream in = Constant.activity.getContentResolver().openInputStream(data.getData());
                    // decodeStream returns null for data it cannot decode; clip then throws on it,
                    // and that too is reported through onFailed.
                    picture = BitmapFactory.decodeStream(in);
                    in.close();
                }
                listener.onSuccessed(saveHeadIcon(clip(picture, mSizes[0], mSizes[1])));
            } catch (Exception e) {
                XinydUtils.logE("head icon failed: " + e);
                // String.valueOf turns a null message into the text "null" rather than passing
                // null.
                listener.onFailed(String.valueOf(e.getMessage()));
            }
        } else if (requestCode == SELECT_ALBUM_CODE) {
            XinydInterface.onSelectChatImageListener listener = mChatImageListener;
            mChatImageListener = null;
            if (listener == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                listener.onCanceled();
                return;
            }
            // A missing intent or URI is treated the same as an unresolvable one and reported as
            // "no picture".
            String path = data == null || data.getData() == null ? null : getPath(data.getData());
            if (path == null) {
                listener.onFailed("no picture");
            } else {
                listener.onSuccessed(path);
            }
        }
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The largest centred part with the width:height of the target, scaled to width x height.
     */
    private static Bitmap clip(Bitmap source, int width, int height) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = h;
        // Aspect ratios are compared by cross-multiplying in long. For a 400x300 source and a
        // 100x100 target, 40000 > 30000, so cropW = 300*100/100 = 300, the crop starts at x = 50,
        // and the 300x300 square is scaled to 100x100.
        if ((long) w * height > (long) h * width) {
            // Math.max keeps the crop at least one pixel wide or tall for extreme ratios.
            cropW = Math.max(1, h * width / height);
        } else {
            cropH = Math.max(1, w * height / width);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    private static String saveHeadIcon(Bitmap icon) throws Exception {
        // The timestamp gives each saved icon a new file name.
        File file = new File(Constant.activity.getFilesDir(), "head_icon_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static String getPath(Uri uri) {
        // A file URI already carries the path; other URIs are resolved through MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = Constant.activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, as does a null DATA value, and both are reported as "no
            // picture".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
