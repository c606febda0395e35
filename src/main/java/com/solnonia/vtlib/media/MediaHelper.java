/*
 * Static helpers for camera media. They build timestamped file paths in the public Pictures folder
 * and turn them into URIs, decode downscaled previews, delete files, read the EXIF orientation and
 * rotate bitmaps. fixImageOrientation chains getRotation and rotate on an AsyncTask that rewrites
 * the JPEG at its own path. When that finishes, the task notifies the context if it implements
 * OnImageRotateCompleteListener.
 */
package com.solnonia.vtlib.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.DateTimeFormat;
import com.solnonia.vtlib.permission.PermissionHelper;
import com.solnonia.vtlib.permission.VtPermission;
import com.solnonia.vtlib.util.VtFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MediaHelper {

    private static String DEBUG_TAG = MediaHelper.class.getName();

    public enum MediaType {
        IMAGE, VIDEO
    };

    /**
     * Decodes in two passes. The first reads only the dimensions and allocates no pixels; the
     * second decodes at a reduced size.
     */
    public static Bitmap getImagePreview(String filePath, int imageSize) {
        File imageFile = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        // Dimensions of -1 mean the file could not be decoded, so no preview is returned.
        if (options.outWidth == -1 || options.outHeight == -1)
            return null;
        int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
                : options.outWidth;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Integer division of the longer side by imageSize, so imageSize must be positive. For
        // example, 3000 / 500 gives 6, which the decoder rounds down to a power of two, 4, giving
        // a long side of 750. Any result below 1 decodes at full size.
        opts.inSampleSize = originalSize / imageSize;

        return BitmapFactory.decodeFile(imageFile.getPath(), opts);
    }

    /**
     * Returns null when the media folder cannot be created.
     */
    public static Uri getOutputMediaFileUriV2(Context context, MediaType type) {
        String fullPath = getOutputMediaFileName(type);
        if (fullPath == null)
            return null;
        return VtFileUtils.INSTANCE.generateUri(context, new File(fullPath));
    }

    private static String getOutputMediaFileName(MediaType type) {
        // The folder is created on first use.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SolnoNia");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.e(DEBUG_TAG + ".getOutputMediaFileName", "failed to create directory");
                return null;
            }
        }

        DateTime nowLocalTime = DateTime.Companion.now();

        // Create a media file name
        String timeStamp = DateTimeFormat.Companion.forPattern("yyyy-MM-dd-HH.mm.ss").print(nowLocalTime);
        String fullPath;
        // Any type other than IMAGE gets a VID_ name with .mp4.
        if (type == MediaType.IMAGE){
            fullPath = mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg";
        } else {
            fullPath = mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4";
        }

        return fullPath;
    }

    /**
     * Returns true only if the file existed and was deleted. A null or empty path returns false.
     */
    public static boolean deleteMediaFile(String filePath){
        if (TextUtils.isEmpty(filePath))
            return false;

        boolean retVal = false;
        File mediaFile = new File(filePath);

        if (mediaFile.exists() && mediaFile.delete()){
            retVal = true;
        }

        return retVal;
    }

    @SuppressWarnings("deprecation")
    public static int getRotation(Media media) {
        int rotation = 0;
        try {
            ExifInterface imageFile = new ExifInterface(media.getAbsolutePath());
            // A missing tag reads as normal, which gives a rotation of 0.
            int orientation = imageFile.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Mirrored or transposed orientations give
            // 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e(MediaHelper.class.getSimpleName(), "Error getting rotation", e);
        }
        return rotation;
    }

    /**
     * Returns the input as it is when rotation is 0 or the bitmap is null.
     */
    public static Bitmap rotate(Bitmap b, int rotation) {
        if (rotation != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(rotation, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            Bitmap bnew = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            // createBitmap can return the same object. The source is recycled only when a new
            // bitmap was made, so callers must use only the returned bitmap afterwards.
            if (b != bnew) {
                b.recycle();
                b = bnew;
            }
        }
        return b;
    }

    public static void fixImageOrientation(Media media, Context ctx, int jpegQuality){
        if (PermissionHelper.checkPermission(ctx, VtPermission.Storage)){
            // Arguments go in the fixed order media, context, quality, and doInBackground casts
            // them by position. Without storage permission nothing happens.
            new ImageRotationLoader().execute(media, ctx, jpegQuality);
        }
    }

    private static class ImageRotationLoader extends AsyncTask<Object, Integer, Integer> {
        /**
         * Kept so that onPostExecute can reach the listener.
         */
        private Context context;

        @Override
        protected Integer doInBackground(Object... args) {
            Media media = (Media) args[0];
            context = (Context) args[1];
            int jpegQuality = (Integer) args[2];

            // 0 means the file was not rewritten and no callback is made.
            if (this.isCancelled()) {
                return 0;
            }

            // Rewrite the image file with its EXIF rotation applied
            int rotation = getRotation(media);
            // With a rotation of 0 the bitmap passes through unchanged but is still written back
            // below.
            Bitmap bmp = rotate(media.toBitmap(jpegQuality), rotation);

            if(bmp == null)
                return 0;

            File imageFile = new File(media.getAbsolutePath());
            try {
                // The bitmap is written back over the same file through a file Uri. A write
                // exception is ignored, and -1 is still returned.
                OutputStream output = context.getContentResolver().openOutputStream(Uri.fromFile(imageFile));
                bmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, output);
                output.close();
            } catch (IOException e) {
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The callback fires only for -1 and always receives -1, not the angle applied.
            if (result == -1) {
                if (context instanceof OnImageRotateCompleteListener)
                    ((OnImageRotateCompleteListener)context).OnImageRotateComplete(-1);
            }
        }

    }

    public interface OnImageRotateCompleteListener {
        void OnImageRotateComplete(int rotation);
    }
}
