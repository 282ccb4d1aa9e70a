/*
 * Fetches the font catalogue on a background thread and hands the list, or null, to the listener
 * on the main thread. doInBackground reads the whole response as UTF-8, parses it as a JSON array
 * and builds one FontItem per object. An item is marked installed when a file of the same name
 * already exists in the font folder.
 */
package com.tf.thinkdroid.manager.font.task;

import android.content.Context;
import android.os.AsyncTask;

import com.seltatec.io.IoUtils;
import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.common.util.StorageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads the font catalogue ("/api/getFontList" on the font server: a JSON array of fonts with
 * name, file, size and download_url) and marks the fonts already in the font folder.
 */
public class FontListLoadTask extends AsyncTask<Void, Void, ArrayList<FontItem>> {

	private final Context context;
	private FontListListener listener;

	public FontListLoadTask(Context context) {
		this.context = context;
	}

	public void setListener(FontListListener listener) {
		this.listener = listener;
	}

	@Override
	protected ArrayList<FontItem> doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ServerSettings.url("/api/getFontList")).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			String json;
			try {
				json = new String(IoUtils.toByteArray(in), "UTF-8");
			} finally {
				in.close();
			}
			JSONArray array = new JSONArray(json);
			ArrayList<FontItem> items = new ArrayList<FontItem>();
			File fontDir = new File(StorageUtil.getFontStoragePath());
			// A missing key in any object throws, which drops the whole list rather than skipping
			// that one font.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				FontItem item = new FontItem();
				item.name = o.getString("name");
				item.fileName = o.getString("file");
				item.size = o.getLong("size");
				item.downloadUrl = o.getString("download_url");
				// Installed means only that a regular file of that name is present; its size is
				// not compared.
				item.installed = new File(fontDir, item.fileName).isFile();
				items.add(item);
			}
			return items;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(ArrayList<FontItem> result) {
		if (listener != null) {
			listener.onFontsLoaded(result);
		}
	}
}
