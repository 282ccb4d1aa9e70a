/*
 * Renders every page of the open document to its own image file in the background, then shares all
 * of them at once in one multiple-item intent typed image/png.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.io.File;
import java.util.ArrayList;

class IndividualImageExporter extends ImageExporter{

	IndividualImageExporter(WriteViewerShareHandler handler) {
		super(handler);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Needs the activity, the HD flag and the image directory; any other count does nothing.
		if (params.length == 3) {
			try {
				final AbstractWriteActivity activity = (AbstractWriteActivity) params[0];
				final int docId = activity.getDocId();
				final WriteInterface writeInterface = activity.getWriteInterface();
				final boolean isHD = (Boolean) params[1];
				final String dirPath = (String) params[2];

				ArrayList<File> files = new ArrayList<File>();
				final PageImageMaker pageMaker = new PageImageMaker(this, activity, writeInterface, docId, isHD,  dirPath);
				// Sharing needs both a successful make and at least one produced file.
				if(pageMaker.make(0, activity.getTotalPageCount(), files) && files.size() > 0) {
					final ArrayList<Uri> uris = new ArrayList<Uri>();
					for(File f : files) {
						uris.add(Uri.fromFile(f));
					}
					// Images already made stay on disk, but a cancelled task starts no intent.
					if(!isCancelled()) {
						Intent intent = IntentUtils.createShareMultipleIntent(activity, uris, activity.getFileName(), "image/png");
						IntentUtils.startActivityIfAvailable(activity, intent);
					}
				}
			} catch (Exception e) {
				// Any exception, including a bad parameter cast, is printed and the task still
				// returns null.
				e.printStackTrace();
			}
		}
		return null;
	}
}
