/*
 * Opens local files through Android intents and keeps the recent-files provider in step. openFile
 * and openAndRecordFile both go through openFileWithAction, which builds an ACTION_VIEW intent,
 * picks a request code, and chooses between a direct start and a chooser. After a supported file
 * is started directly, it inserts a recent-files row. deleteRecentFile removes such rows by path,
 * and getMimeType maps an extension to a type for sharing, handling txt and hwdt by device
 * features.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.file.LocalFile;

import java.util.List;

/**
 * A util class for opening a local file.
 * 
 */
public final class FileOpener {

	/**
	 * Never returns null or empty. For example, "txt" gives "binary/raw" if either device flag is
	 * set and "text/plain" otherwise, and any extension without a known type falls through to
	 * "application/octet-stream".
	 */
	static final String getMimeType(String extension) {
		String mimeType = null;

		if (extension.equalsIgnoreCase("txt")) {
			if (DeviceFeatures.handlesHwdtAsBinary()
					|| DeviceFeatures.handlesTextAsBinary()) {
				mimeType = "binary/raw";
			} else {
				mimeType = "text/plain";
			}
		} else if (extension.equalsIgnoreCase("hwdt")) {
			if (DeviceFeatures.handlesHwdtAsBinary()) {
				mimeType = "application/octet-stream";
			} else {
				mimeType = null;
			}
		} else {
			mimeType = MimeTypes.fromExtension(extension);
		}

		if (mimeType == null || mimeType.length() == 0) {
			mimeType = "application/octet-stream";
		}

		return mimeType;
	}
	
	/**
	 * Removes recent-files rows whose file_path equals the argument, so callers pass the full
	 * path, then notifies observers. Any exception is swallowed.
	 */
	public static void deleteRecentFile(Context context, String fileName){
		String where = "file_path=?";
		String[] whereArgs = new String[] { fileName };
		try{	context.getContentResolver().
				delete(RecentFilesProvider.getContentUri(context), where, whereArgs);
			context.getContentResolver().
				notifyChange(RecentFilesProvider.getContentUri(context), null);
		}catch(Exception e){
		}	
	}
	
	public static boolean openFile(Activity activity, LocalFile open_file) {
		return openFileWithAction(activity, open_file, Intent.ACTION_VIEW, true);
	}
	
	/**
	 * Returns false only when the file no longer exists, after removing it from the media store.
	 * Every other path reaches the final assignment and returns true.
	 */
	private static boolean openFileWithAction(Activity activity, LocalFile open_file, String action, boolean recentcheck) {
		boolean success = false;

		if (!open_file.exists()) {
			MediaScanHelper.deleteFile(activity, open_file);
			return false;
		}

		Intent intent = new Intent(action);
		String fileName = open_file.getName();
		String extension = StorageUtil.getExtension(fileName);
		String mimeType = MimeTypes.fromExtension(extension);

		intent.setDataAndType(Uri.fromFile(open_file), mimeType);

		boolean createChooser = true;
		boolean supportedExtension = ProductUtils
				.isSupportedFile(extension);
		boolean presentationExtension = ProductUtils
				.isPresentationExtension(extension);
		// Presentation files use request code 99 instead of 100, which also triggers
		// ActivityCleaner at the end.
		int requestCode = 100;
		
		if (presentationExtension) {
			requestCode = 99;
		}

		// hwp files are handed to the installed HWP opener
		if (ProductUtils.isHwpExtension(extension)
				&& ManagerUtils.isHwpOpenerInstalled(activity, true)) {
			intent.addCategory("com.lordedor.intent.category.HWP");
			createChooser = false;
		}
		boolean emptyActivity = true;
		if (BuildFlags.isDebug()) {
            Log.d(activity.getPackageName(), "Open : " + intent);
        }
		
		//Checking supported file and preveiw supported file
		if (supportedExtension) {
			// Outside debug builds the intent is limited to this app's own activities, unless the
			// HWP category was added above.
			if (!BuildFlags.isDebug() && createChooser) {
				intent.setPackage(activity.getPackageName());
			}
			PackageManager pm = activity.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			// If nothing resolves, success stays false and emptyActivity stays true, so a chooser
			// is shown below and no recent entry is written.
			if (list != null && list.size() != 0) {
				activity.startActivityForResult(intent, requestCode);
				success = true;
				emptyActivity = false;
			}
		} else {
			success = true;
			emptyActivity = false;
		}

		// Unsupported extensions always go to a chooser. Supported ones go to a chooser only when
		// the query matched no activity.
		if (!supportedExtension || emptyActivity) {
			intent = Intent.createChooser(intent, null);
			activity.startActivityForResult(intent, requestCode);
		}
		// Only a supported file that was started directly is recorded, and only when recentcheck
		// is true.
		if (success && supportedExtension) {
			if(recentcheck){
				try{
					// insert recent files
					ContentValues values = new ContentValues();
					values.put("name", open_file.getName());
					values.put("description", ManagerUtils
							.getFileDescription(activity, open_file));
					String path = open_file.getPath();
					
					values.put("file_path", path);
					values.put("file_size", open_file.getFileSize());
					values.put("modify_date", open_file.lastModified());
					values.put("state", 1);
					
					activity.getContentResolver().
								insert(RecentFilesProvider.getContentUri(activity), values);
					activity.getContentResolver().
								notifyChange(RecentFilesProvider.getContentUri(activity), null);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if (requestCode == 99) {
			ActivityCleaner.clean(activity);
		}
		success = true;
		return success;
	}
	
	public static boolean openAndRecordFile(Activity activity, LocalFile open_file, boolean recentcheck) {
		return openFileWithAction(activity, open_file, Intent.ACTION_VIEW, recentcheck);
	}
}
