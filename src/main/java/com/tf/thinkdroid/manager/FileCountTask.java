/*
 * Counts files in the background and shows the count in a text view. doInBackground passes the
 * first execute argument, a String, together with the stored context to MediaFileQuery.countFiles.
 * onPostExecute runs on the UI thread and writes the returned Integer into countView.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.tf.thinkdroid.manager.local.MediaFileQuery;

final class FileCountTask extends AsyncTask {
    private Context context;
    private TextView countView;
    final FileFilterInfoFragment fragment;
    
    public FileCountTask(FileFilterInfoFragment fragment, Context context, TextView countView) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.countView = countView;
    }
    
   
    @Override
    protected final Object doInBackground(Object[] params) {
        // The first argument is the selection of the files to count.
        String mime = (String) params[0];
        return MediaFileQuery.countFiles(this.context, mime);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Integer itemCount = (Integer) result;
        // String.format without a Locale uses the default locale, so the digits follow that
        // locale's formatting.
        this.countView.setText(String.format("%d", new Object[] {itemCount}));
    }
}
