/*
 * Fills one grid thumbnail. doInBackground decodes the item's extractPath file; when that gives no
 * bitmap, it downloads host + thumbnailLarge to that path and decodes the result. onPostExecute
 * compares the ImageView's position and entry tags with those the task started with, so a view
 * that was meanwhile recycled for another cell is left alone. setThumbnail shows the failure
 * drawable for a null bitmap.
 */
package com.tf.thinkdroid.manager.template.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.seltatec.io.IoUtils;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class ThumbnailLoadTask extends AsyncTask<SelectableTemplateItem, Integer, Bitmap> {
    private SelectableTemplateItem currentEntry;
    private ImageView imageView;
    private int position;

    public ThumbnailLoadTask(int position, ImageView imageView) {
        this.position = position;
        this.imageView = imageView;
    }

    public static Bitmap loadLocalBitmap(SelectableTemplateItem entry) {
        Bitmap bitmap = null;
        String localPath = entry.extractPath;
        // A missing path or file gives null, and so does a file that does not decode; the caller
        // then fetches the file again.
        if (localPath != null && new File(localPath).exists()) {
            bitmap = BitmapFactory.decodeFile(localPath);
        }
        return bitmap;
    }

    public static void setThumbnail(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return;
        }
        // CENTER_INSIDE fits the failure drawable within the cell, while real thumbnails fill the
        // cell with CENTER_CROP.
        imageView.setImageResource(R.drawable.thumbnail_on_failure);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private static void downloadFile(String sourceUrl, String localPath) throws IOException {
        InputStream in = new URL(sourceUrl).openStream();
        try {
            File localFile = new File(localPath);
            // The old file is removed first, so a file that failed to decode is replaced.
            if (localFile.exists()) {
                localFile.delete();
            }
            StorageUtil.ensureDirectory(localFile.getParent());
            localFile.createNewFile();
            OutputStream out = new FileOutputStream(localFile);
            try {
                IoUtils.copy(in, out);
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private Bitmap fetchThumbnail(SelectableTemplateItem entry) {
        Bitmap bitmap = null;
        String path = entry.host + entry.thumbnailLarge;
        String thumbnailPath = entry.extractPath;
        // Without extractPath there is nowhere to save the file, so nothing is fetched and null is
        // returned.
        if (thumbnailPath != null) {
            try {
                downloadFile(path, thumbnailPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, whether network or disk, gives a null bitmap and thus the failure
                // drawable.
                return bitmap;
            }
            bitmap = BitmapFactory.decodeFile(thumbnailPath);
        }
        return bitmap;
    }

    @Override
    protected final Bitmap doInBackground(SelectableTemplateItem... params) {
        this.currentEntry = params[0];
        Bitmap bitmap = loadLocalBitmap(this.currentEntry);
        if (bitmap == null) {
            return fetchThumbnail(this.currentEntry);
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        int pos = ((Integer) this.imageView.getTag(R.id.template_grid_position)).intValue();
        SelectableTemplateItem entry = (SelectableTemplateItem) this.imageView.getTag(R.id.template_grid_entry);
        // Example: the task starts for position 3 and the view is rebound to position 7, so pos !=
        // position and the late bitmap is dropped; type and category must also match, ignoring
        // case.
        if (entry != null && entry.type != null && entry.category != null && pos == this.position && entry.type.equalsIgnoreCase(this.currentEntry.type) && entry.category.equalsIgnoreCase(this.currentEntry.category)) {
            setThumbnail(this.imageView, bitmap);
        }
    }
}
