/*
 * Exports a set of document pages to image files in a background task and passes each file to a
 * print job opened through PrintClient. onPreExecute shows a spinner dialog. doInBackground
 * connects, relabels the dialog on the UI thread, then renders pages one at a time, checking for
 * cancellation after each page. onPostExecute or onCancelled closes the dialog. Exported files are
 * named by page and reused if they already exist in mImagePath, and cancelling removes that
 * directory; the print job and client are closed on every exit from doInBackground.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.softwareimaging.print.service.a;
import com.tf.base.BuildFlags;
import com.tf.common.util.NumberUtils;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.print.PrintClient;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.tf.thinkdroid.R;

/**
 * Task for printing the document pages through the print service.
 */
class AsyncPrintTask extends AsyncTask<Boolean, Void, Integer> {

	/**
	 * Result codes from doInBackground. Only RESULT_OK avoids the failure toast in onPostExecute;
	 * a cancelled task reaches onCancelled instead of onPostExecute, so RESULT_CANCEL never shows
	 * the toast.
	 */
	private static final int RESULT_CANCEL = 21;
	private static final int RESULT_FAIL = 11;
	private static final int RESULT_OK = 1;

	final WriteViewerActionManager manager;
	/**
	 * Page indices handed to the native interface; the exported file names use index plus one.
	 */
	Integer[] printRange;
	Bundle printOptions;
	/**
	 * Directory that receives the exported page images; onCancelled deletes it with everything
	 * inside.
	 */
	String mImagePath;
	String prefix;
	PrintClient pClient;
	a printJob;
	/**
	 * Created in onPreExecute on the UI thread; the background thread touches it only through
	 * runOnUiThread.
	 */
	ProgressDialog mProgressDialog;

	public AsyncPrintTask(WriteViewerActionManager manager, Integer[] range, Bundle options, String imagePath) {
		this.manager = manager;
		printRange = range;
		printOptions = options;
		mImagePath = imagePath;
		prefix = "write";
	}

	/**
	 * Deletes a directory tree depth first. A missing path counts as success, and the result tells
	 * only whether the top directory itself was deleted. Files that cannot be deleted now are
	 * marked for deletion when the VM exits.
	 */
	private boolean rm(File file) {
		if (!file.exists()) {
			return true;
		}
		File[] files = file.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				rm(f);
			} else {
				if (!f.delete()) {
					f.deleteOnExit();
				}
			}
		}
		boolean delDir;
		if ((delDir = file.delete())) {
			file.deleteOnExit();
		}

		return delDir;
	}

	/**
	 * Exports the pages as images and sends them to the print job.
	 */
	@Override
	protected Integer doInBackground(Boolean... params) {
		int retCode = RESULT_OK;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		Bitmap bm = null;
		Bounds bounds = new Bounds();

		// local val
		int lastwidth = -1, lastheight = -1, bitmapWidth = -1, bitmapHeight = -1;
		boolean lastIsPortrait = true;
		// API level 18 and above export each page as a picture file with savePicturePage; lower
		// levels rasterize each page into a PNG.
		int sdkInt = Build.VERSION.SDK_INT;

		try {
			DocumentSessionManager dsm = manager.mWriteActivity.getDocumentSessionManager();
			String title = dsm.getFilename();
			// For a new file the extension is cut from the title, so "Untitled.docx" becomes
			// "Untitled".
			if (dsm != null && dsm.isNewFile()) {
				title = title.substring(0, title.lastIndexOf("."));
			}

			pClient = new PrintClient(manager.mWriteActivity);
			// serviceAction is static, so this value is shared by every PrintClient instance.
			PrintClient.serviceAction = "com.softwareimaging.print.service.domp.apc.PAGEPRINT";
			// Any exception from connecting or opening the job, as from anything else in this
			// block, lands in the Throwable handler and ends the task with RESULT_FAIL.
			printJob = pClient.connect(5000L).a(printOptions, title);
			printJob.a();

			final String jobState = manager.mWriteActivity.getString(R.string.write_print_preparing, title);
			// Once the job is open, the dialog shows the document title and is made cancelable.
			manager.mWriteActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.setMessage(jobState);
					mProgressDialog.setIndeterminate(false);
					mProgressDialog.setCancelable(true);
				}
			});

			int docId = manager.mWriteActivity.getDocId();
			for (int i = 0; i < printRange.length; i++) {
				int curPage = printRange[i];
				if (sdkInt >= 18) {
					Log.d(this.getClass().getName(), "print skia image");
					// The zero-padded name gives write00001.skia for index 0; an existing file is
					// reused without being rendered again.
					String fileName = String.format(prefix + "%05d.skia", curPage + 1);
					File skia = new File(mImagePath, fileName);
					if (!skia.exists()) {
						// bounds is one object shared by all pages and refilled before each
						// export.
						manager.mNativeInterface.getPageBounds(docId, curPage, bounds);
						String filePath = skia.getAbsolutePath();
						manager.mNativeInterface.savePicturePage(docId, filePath, curPage, bounds.getWidth(), bounds.getHeight());
					}
					printJob.a(skia.getAbsolutePath(), 1);
				} else {
					Log.d(this.getClass().getName(), "print png image");

					String filename = String.format(prefix + "%05d.png", curPage + 1);
					File file = new File(mImagePath, filename);
					if (!file.exists()) {
						manager.mNativeInterface.getPageBounds(docId, curPage, bounds);
						int width = bounds.getWidth();
						int height = bounds.getHeight();
						boolean isPortrait = bounds.getWidth() <= bounds.getHeight();
						// save memory; create new Bitmap object only if it's necessary.
						if (isPortrait != lastIsPortrait || width != lastwidth || height != lastheight) {
							if (bm != null) {
								bm.recycle();
							}
							bitmapWidth = (int) NumberUtils.modelToPixel(width);
							bitmapHeight = (int) NumberUtils.modelToPixel(height);
							bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
							lastIsPortrait = isPortrait;
							lastheight = height;
							lastwidth = width;
						}
						// drawPage fills the bitmap, which is then compressed into fos; both
						// streams are closed before the file is handed to the job.
						manager.mNativeInterface.drawPage(docId, bm, curPage, bitmapWidth, bitmapHeight);
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
						bos.close();
						fos.close();
					}
					printJob.a(file.getAbsolutePath(), 0);
				}

				// Cancellation is checked only after a page has been handed to the job, so the
				// page in progress always completes first.
				if (isCancelled()) {
					retCode = RESULT_CANCEL;
					if (BuildFlags.isDebug()) {
						Log.d(this.getClass().getName(), "print canceled on exporting images.");
					}
					break;
				}
			}
		} catch (Throwable t) {
			if (BuildFlags.isDebug()) {
				Log.d(this.getClass().getName(), "print fail on exporting images.", t);
			}
			retCode = RESULT_FAIL;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bm != null) {
				bm.recycle();
			}
			if (printJob != null) {
				try {
					printJob.b();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pClient != null) {
				pClient.release();
			}
		}

		return retCode;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// clear temp images.
		rm(new File(mImagePath));
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// Any result other than RESULT_OK, including RESULT_FAIL, shows the same failure toast.
		if (result == RESULT_OK) {
			// do nothing
		} else {
			if (BuildFlags.isDebug()) {
				Log.d(this.getClass().getName(), "fail to print.");
			}
			manager.mWriteActivity.getWriteUIManager().showToastMessage("The operation failed. Please try again.");
		}
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(manager.mWriteActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(true);
		// Starts indeterminate and not cancelable; doInBackground changes both and sets the
		// message once the print job is open.
		mProgressDialog.setCancelable(false);

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back on key up dismisses the dialog and calls cancel(false), which does not
				// interrupt the thread; the loop in doInBackground sees the flag after its current
				// page. The search key is swallowed so it has no effect while the dialog is up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					mProgressDialog.dismiss();
					cancel(false);
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// ignore this key input.
					return true;
				}
				return false;
			}
		});
	}
}
