/*
 * Downloads each selected template and its large thumbnail to the item's localPath and
 * extractPath, one item after another, under a cancelable progress dialog. Each item whose two
 * files both finish is reported through publishProgress to the DownloadListener. The first failure
 * stops the loop and sets errorCode, which is shown as a toast at the end. currentPath names the
 * file being written, so onPostExecute or onCancelled can delete a partial file; both end by
 * calling onFinished.
 */
package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.ManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public final class TemplateDownloadTask extends AsyncTask<SelectableTemplateItem, SelectableTemplateItem, Void> {
    private Activity activity;
    private String currentPath;
    private int errorCode;
    private DownloadListener listener;

    public TemplateDownloadTask(Activity activity) {
        this.activity = activity;
    }

    private Void downloadAll(SelectableTemplateItem... params) {
        for (SelectableTemplateItem item : params) {
            // Cancellation is checked here between items; within a file, copyStream checks it
            // between chunks.
            if (isCancelled()) {
                return null;
            }
            String path = item.host + item.downloadUrl;
            String thumbPath = item.host + item.thumbnailLarge;
            String localPath = item.localPath;
            String thumbLocalPath = item.extractPath;
            try {
                // currentPath is set before each write and cleared only after both files succeed,
                // so after a failure it still names the half-written file.
                this.currentPath = localPath;
                downloadTo(path, localPath);
                this.currentPath = thumbLocalPath;
                downloadTo(thumbPath, thumbLocalPath);
                this.currentPath = null;
                publishProgress(item);
            } catch (SocketException ex) {
                this.errorCode = R.string.fm_error_network_unstable_msg;
                ex.printStackTrace();
            } catch (SocketTimeoutException ex2) {
                this.errorCode = R.string.fm_error_network_unstable_msg;
                ex2.printStackTrace();
            } catch (Exception ex3) {
                this.errorCode = R.string.fm_error_network_unstable_msg;
                ex3.printStackTrace();
            }
            // errorCode is never reset, so one failure ends the whole batch and the items after it
            // are not tried.
            if (this.errorCode != 0) {
                return null;
            }
        }
        return null;
    }

    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[4096];
        // A cancel ends the loop and throws, so the partial file is not treated as complete.
        while (!isCancelled()) {
            int read = is.read(bytes);
            // read returns -1 at the end of the stream, which falls through to the return below.
            if (read > 0) {
                os.write(bytes, 0, read);
                System.currentTimeMillis();
            } else {
                return;
            }
        }
        throw new IOException("Download cancelled");
    }

    private void downloadTo(String sourceUrl, String localPath) throws IOException {
        URL source = new URL(sourceUrl);
        URLConnection ucon = source.openConnection();
        // Allows up to 15 s to connect and 30 s for each read; a timeout surfaces as
        // SocketTimeoutException.
        ucon.setConnectTimeout(15000);
        ucon.setReadTimeout(30000);
        File localFile = new File(localPath);
        // A file already at localPath is kept and nothing is fetched, so a rerun skips files that
        // finished earlier.
        if (!localFile.exists()) {
            // The stream is opened before the file is created, so a connection failure leaves no
            // empty file behind.
            InputStream in = ucon.getInputStream();
            StorageUtil.ensureDirectory(localFile.getParent());
            localFile.createNewFile();
            OutputStream out = new FileOutputStream(localFile);
            try {
                copyStream(in, out);
            } catch (Exception ioe) {
                throw ioe;
            } finally {
                out.flush();
                out.close();
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    public final void setCallback(DownloadListener callback) {
        this.listener = callback;
    }

    @Override
    protected final Void doInBackground(SelectableTemplateItem... params) {
        return downloadAll(params);
    }

    @Override
    protected final void onCancelled() {
        // Deletes only the file in progress; the files of items already reported stay.
        if (this.currentPath != null) {
            File file = new File(this.currentPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        ManagerUtils.dismissProgressDialog(this.activity.getFragmentManager());
        if (this.errorCode != 0) {
            Toast.makeText(this.activity, this.errorCode, Toast.LENGTH_SHORT).show();
        }
        File file;
        if (this.currentPath != null) {
            file = new File(this.currentPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Cancelling the dialog cancels the task with interruption, which leads to onCancelled
        // instead of onPostExecute.
        ManagerUtils.showProgressDialog(this.activity.getFragmentManager(), new OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                TemplateDownloadTask.this.cancel(true);
            }
        }, this.activity.getString(R.string.fm_error_download_files));
    }

    @Override
    protected final void onProgressUpdate(SelectableTemplateItem... values) {
        if (this.listener != null) {
            this.listener.onItemDownloaded(values[0]);
        }
    }
}
