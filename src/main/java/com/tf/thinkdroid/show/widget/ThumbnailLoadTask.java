package com.tf.thinkdroid.show.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.show.doc.Layout;

/**
 * Loads {@link BitmapDrawable}s of a thumbnail and sets them to the target {@link ImageView} in the
 * background thread.
 */
final class ThumbnailLoadTask extends AsyncTask {

    private final ImageView imageView;
    final LayoutThumbnailAdapter adapter;
    
    public ThumbnailLoadTask(LayoutThumbnailAdapter adapter, ImageView imageView) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
    }

    /** Rendering thumbnail image */
    @Override
    protected BitmapDrawable doInBackground(Object... params) {
        // Only the first layout passed is rendered.
        Layout[] layouts = (Layout[]) params;
        return adapter.renderThumbnail(layouts[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        BitmapDrawable thumbnail = (BitmapDrawable) result;
        // A null result leaves the view's current image in place.
        if (imageView != null && thumbnail != null) {
            imageView.setImageDrawable(thumbnail);
        }
    }
}
