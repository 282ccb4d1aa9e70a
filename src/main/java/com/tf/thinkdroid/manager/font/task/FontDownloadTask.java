/*
 * Downloads one catalogue font on a background thread and registers it, then reports on the main
 * thread. doInBackground writes the file into the font folder and keeps it only when the byte
 * count equals the catalogue size. It then inserts a FontProvider row keyed by the font name. Any
 * failure deletes the file and returns false. onPostExecute shows a network error toast on
 * failure, then passes the result to the listener if one is set.
 */
package com.tf.thinkdroid.manager.font.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.seltatec.io.IoUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.provider.FontProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a font of the catalogue into the font folder and records it in FontProvider. A file
 * that did not come whole is removed.
 */
public class FontDownloadTask extends AsyncTask<FontItem, Void, Boolean> {

	private final Context context;
	private final FontDownloadListener listener;
	private FontItem item;

	public FontDownloadTask(Context context, FontDownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(FontItem... params) {
		// Only the first item is downloaded. It is kept in a field for onPostExecute.
		item = params[0];
		File dir = new File(StorageUtil.getFontStoragePath());
		StorageUtil.ensureDirectory(dir.getPath());
		File target = new File(dir, item.fileName);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ServerSettings.url(item.downloadUrl)).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			long copied;
			try {
				copied = IoUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			// A size mismatch counts as a broken download; for example, 1,048,000 bytes copied for
			// a listed 1,048,576.
			if (copied != item.size) {
				target.delete();
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("_id", item.name);
			values.put("filename", target.getPath());
			values.put("description", target.length());
			values.put("meta", item.name);
			values.put("mdate", DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()).toString());
			context.getContentResolver().insert(FontProvider.getBaseUri(context), values);
			return true;
		} catch (Exception e) {
			target.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			Toast.makeText(context, R.string.fm_error_network_unstable_msg, Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onFontDownloaded(result, item);
		}
	}
}
