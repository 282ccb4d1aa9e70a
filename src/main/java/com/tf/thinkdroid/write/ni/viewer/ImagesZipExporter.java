/*
 * Renders every page of the open document to image files in the background, packs them into one
 * zip and opens a share intent for it. PageImageMaker fills the file list for pages 0 up to the
 * total page count. The zip is written only if that succeeds, with one entry per file in list
 * order. A copy failure, a stream failure or cancellation clears isCompleted, and then nothing is
 * shared.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.seltatec.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ImagesZipExporter extends ImageExporter {

	ImagesZipExporter(WriteViewerShareHandler handler) {
		super(handler);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects the activity, the HD flag, the image directory and the zip path in that order,
		// as exportImage passes them; any other count does nothing.
		if (params.length != 4) {
			return null;
		}
		final AbstractWriteActivity activity = (AbstractWriteActivity) params[0];
		final int docId = activity.getDocId();
		final WriteInterface writeInterface = activity.getWriteInterface();
		final boolean isHD = (Boolean) params[1];
		final String dirPath = (String) params[2];
		final String zipPath = (String) params[3];
		
		boolean isCompleted = false;
		ArrayList<File> files = new ArrayList<File>();
		final PageImageMaker pageMaker = new PageImageMaker(this, activity, writeInterface, docId, isHD, dirPath);
		if(pageMaker.make(0, activity.getTotalPageCount(), files)) {
			File zip = new File(zipPath);
			ZipOutputStream zipos = null;
			
			try {
				// Set before the stream opens so that only a later failure or a cancel can turn it
				// off.
				isCompleted = true;
				zipos = new ZipOutputStream(new FileOutputStream(zip));
				int page = 1;
				for(File file : files) {

					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
						// The post-increment numbers entries from 1: the first file becomes
						// write_page_1.png, the second write_page_2.png.
						zipos.putNextEntry(new ZipEntry("write_page_" + page++ + ".png"));
						IoUtils.copy(fis, zipos);
					} catch (IOException e) {
						// A page that fails to copy is logged and the zip no longer counts as
						// complete, so it is not shared.
						Log.w(WriteViewerShareHandler.class.getSimpleName(), e.getMessage(), e);
						isCompleted = false;
					} finally {
						IoUtils.closeQuietly(fis);
					}
					
					// Checked after each page, so the entry being written is finished first; a
					// cancelled zip is not shared.
					if(isCancelled()) {
						isCompleted =  false;
						break;
					}
				}
				// Closing writes the end of the zip; if it throws, the export counts as
				// incomplete.
				zipos.close();
			} catch (FileNotFoundException e) {
				Log.w(WriteViewerShareHandler.class.getSimpleName(), e.getMessage(), e);
				isCompleted = false;
			} catch (IOException e) {
				Log.w(WriteViewerShareHandler.class.getSimpleName(), e.getMessage(), e);
				isCompleted = false;
			} finally {
				IoUtils.closeQuietly(zipos);
			}
			
			if(isCompleted) {
				Uri file = Uri.fromFile(zip);
				
				final String fileName = activity.getFileName();
				Intent intent = IntentUtils.createShareIntent(activity, file, fileName);
				IntentUtils.startActivityIfAvailable(activity, intent);
			} 
		}
		return null;
	}
}
