/*
 * Rebuilds an incoming share request from its stream extra and offers the apps that can receive
 * it. onCreate copies one Uri into an ACTION_SEND intent or a list into ACTION_SEND_MULTIPLE,
 * picks a MIME type, and lets ShareTargetAdapter list targets for that intent in a list or grid. A
 * single target is launched at once without showing anything; otherwise a tap launches the chosen
 * one through ShareLauncher. In both cases the activity finishes after launching.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.tf.thinkdroid.common.util.FileTypeUtil;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ShareLauncher;
import com.tf.thinkdroid.common.util.UriUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SendChooserActivity extends Activity implements OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		Object streamExtra = bundle == null ? null : bundle.get(Intent.EXTRA_STREAM);
		// With no extras or no stream there is nothing to send, so the activity closes at once.
		if (streamExtra == null) {
			finish();
			return;
		}

		Intent fake = null;
		if (streamExtra instanceof ArrayList<?>) {
			@SuppressWarnings("unchecked")
			ArrayList<Uri> fileUris = (ArrayList<Uri>) streamExtra;
			fake = new Intent(Intent.ACTION_SEND_MULTIPLE);
			fake.putExtra(Intent.EXTRA_STREAM, fileUris);
			String originalMimeType = getIntent().getType();
			fake.setType(TextUtils.isEmpty(originalMimeType) ? "*/*" : originalMimeType);
		} else {
			// Any stream extra that is not an ArrayList is taken as a single Uri.
			Uri fileUri = (Uri) streamExtra;
			fake = new Intent(Intent.ACTION_SEND);
			fake.putExtra(Intent.EXTRA_STREAM, fileUri);
			String fileName = UriUtil.getFileName(fileUri);

			// The type comes from the file name alone; the name is lower-cased with Locale.US, so
			// '.HWDT' also matches the check below.
			String mimeType = MimeTypes.getMimeType(fileName);

			// The MIME type offered to other apps is replaced for plain text and hwdt depending on the enabled file types.
			if ("text/plain".equals(mimeType)) {
				if (FileTypeUtil.isHwpEnabled() || FileTypeUtil.isHwpViewerEnabled()) {
					mimeType = "binary/raw";
				}
			} else if (fileName != null && fileName.toLowerCase(Locale.US).endsWith(".hwdt")) {
				if (FileTypeUtil.isHwpEnabled()) {
					mimeType = "application/octet-stream";
				}
			}
			fake.setType(mimeType);
		}

		// KitKat and later use a list, Jelly Bean a grid with a resource-set column count; both
		// read the launcher's large icon size, while older versions use a list and iconSize stays
		// 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			listView = new ListView(this);
			iconSize = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getLauncherLargeIconSize();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			GridView mGridView = new GridView(this);
			mGridView.setNumColumns(getResources().getInteger(R.integer.STR_NUM_COLUMNS));
			listView = mGridView;
			iconSize = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getLauncherLargeIconSize();
		} else {
			listView = new ListView(this);
		}
		setContentView(listView);

		packageManager = getPackageManager();

		shareAdapter = new ShareTargetAdapter(this, this, fake);

		// Exactly one target skips the chooser; with none, an empty list is shown.
		if (shareAdapter.getCount() == 1) {
			ShareLauncher.launch(this, shareAdapter.getTargetIntent(0));
			finish();
			return;
		}

		listView.setAdapter(shareAdapter);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.list_item_selector);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ShareLauncher.launch(this, shareAdapter.getTargetIntent(position));
		finish();
	}

	PackageManager packageManager;
	private ShareTargetAdapter shareAdapter;
	private AbsListView listView;
	int iconSize;
}
