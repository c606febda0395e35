/*
 * Loads a thumbnail for a Media item off the UI thread. doInBackground reads the item's rotation,
 * decodes a preview at size 200 and rotates it. onPostExecute then passes the bitmap to the
 * listener, but only if the ImageView still exists and still has the id captured at construction.
 * Holding the view through a weak reference lets it be garbage-collected while the task runs.
 */
package com.solnonia.vtlib.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solnonia.vtlib.media.Media;
import com.solnonia.vtlib.media.MediaHelper;

import java.lang.ref.WeakReference;

/**
 * Simple async task that loads the preset density image on a background
 * thread, avoiding even trying to read large images on the UI thread.
 */
public class ImageThumbnailLoader extends AsyncTask<Long, Void, Bitmap> {

    private WeakReference<ImageView> imageViewWeakReference;
    private ImageThumbnailLoaderListener listener;
    private Media media;
    private int position;

    public ImageThumbnailLoader(Media media, ImageView imageView) {
        this.imageViewWeakReference = new WeakReference<>(imageView);
        // The view id is kept as the position so that a view whose id has changed since then (for
        // example, a recycled one) is skipped in onPostExecute.
        this.position = imageView.getId();
        this.media = media;
    }

    public void setImageThumbnailLoaderListener(ImageThumbnailLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        int orientation = MediaHelper.getRotation(media);
        Bitmap imagePreview = MediaHelper.getImagePreview(media.getAbsolutePath(), 200);
        return MediaHelper.rotate(imagePreview, orientation);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // Each get() reads the weak reference again. If the view was collected or given another id
        // since construction, the result is dropped and the listener is not called.
        if (imageViewWeakReference != null && imageViewWeakReference.get() != null && position == imageViewWeakReference.get().getId()) {
            if (listener != null) {
                listener.onImageLoaded(bitmap, media, imageViewWeakReference.get());
            }
        }
    }

    public interface ImageThumbnailLoaderListener {
        void onImageLoaded(Bitmap bitmap, Media media, ImageView imageView);
    }
}
