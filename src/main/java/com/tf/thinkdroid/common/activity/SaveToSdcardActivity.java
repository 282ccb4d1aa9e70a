/*
 * Saves the stream shared with this activity into the public Downloads folder under the name from
 * its URI. It then shows the saved path, or the error message, in a toast and finishes.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A share target that saves the shared document (EXTRA_STREAM) into the Download folder.
 */
public class SaveToSdcardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getParcelableExtra(android.content.Intent.EXTRA_STREAM);
		if (uri != null) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// Only the name part of the last path segment is kept, so a segment such as "a/b.docx"
			// becomes "b.docx" and the file lands directly in Downloads.
			File target = new File(dir, new File(uri.getLastPathSegment()).getName());
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(uri);
				RoBinary.copyToFile(in, target, -1);
				Toast.makeText(this, target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			} finally {
				IoUtils.closeSilently(in);
			}
		}
		// Reached whether or not a stream came, so the activity never stays open.
		finish();
	}
}
