/*
 * Shows, in one text view, the total size of the files under the system folder's "cache" folder,
 * counted once in onCreate.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;

/**
 * Shows how much the document caches hold.
 */
public class CacheManagementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File cache = new File(StorageUtil.getSystemFolder(), "cache");
		long size = sizeOf(cache);
		TextView text = new TextView(this);
		text.setText(getString(R.string.cache_size, android.text.format.Formatter.formatFileSize(this, size)));
		setContentView(text);
	}

	/**
	 * A missing path or an unreadable folder makes listFiles return null and counts as 0 bytes.
	 */
	private static long sizeOf(File f) {
		if (f.isFile()) return f.length();
		long total = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) total += sizeOf(c);
		}
		return total;
	}
}
