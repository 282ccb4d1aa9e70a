package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides utility functions about media files
 * 
 */
public final class MediaFileQuery {
	
	/**
	 * content uri of the external files
	 */
	public static final Uri filesUri = MediaStore.Files.getContentUri("external");
	
	/**
	 * return how many files match the selection
	 * 
	 */
	public static final int countFiles(Context context, String selection) {
		// Runs the full query without a cancellable, so counting also stats every matched path and
		// deletes stale index rows as a side effect.
		return queryFiles(context, selection, null).size();
	}
	
	/**
	 * query for media files matched with selection
	 * return directly if the cancellable is cancelled
	 * 
	 */
	public static final ArrayList queryFiles(Context context, String selection, Cancellable cancellable) {
		// Holds File objects only for entries that exist on disk and are not directories.
		ArrayList files = new ArrayList();
		// Collects _ID values of index rows whose path no longer exists on disk.
		ArrayList unmatchedFiles = new ArrayList();
		Cursor cursor = context.getContentResolver()
				.query(filesUri, null, selection, null, null);
		try {
		// selection ex) "_data like '%.DOC'"
		int idColId = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
		int dataColId = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int id = cursor.getInt(idColId);
			String path = cursor.getString(dataColId);
			// remove unmatched files included in selection
			File f = new File(path);
			// A row with no file behind it is a stale index entry. It is removed after the cursor
			// is closed, not while the cursor is being read.
			if (!f.exists()) {
				unmatchedFiles.add(id);
			} else {
				boolean hidden = false;
				// The hidden check runs only when hidden files are not shown. With the preference
				// on, every existing non-directory entry is returned.
				if (!AppPreferences.getInstance(context).isShowHiddenFiles()) {
					hidden = StorageUtil.isHiddenFile(f);
				}
				if (!f.isDirectory() && !hidden) {
					files.add(f);
					if (cancellable != null) {
						if (cancellable.isCancelled()) break;
					}				
				}
			}
			// On cancel, the files gathered so far are returned, and the stale rows found so far
			// are still deleted.
			if (cancellable != null) {
				if (cancellable.isCancelled()) break;
			}
		}
		// The cursor is closed before any delete runs, so no delete touches the table while this
		// cursor is open.
		} finally {
			cursor.close();
		}
		// delete unmatched files from db
		for (Iterator iter = unmatchedFiles.iterator(); iter.hasNext(); ) {
			// One delete per stale row, with the id quoted, e.g. _id="42".
			String whereClause = MediaStore.Files.FileColumns._ID+"=\""+iter.next()+"\"";
			context.getContentResolver()
					.delete(filesUri, whereClause, null);
		}
		return files;
	}
	
	/**
	 * Cached selections, where null means not built yet. They reflect the storage roots present
	 * when first built, so clearCache must run before they can pick up other roots.
	 */
	public static String allSelection;
	
	public static String documentSelection;
	public static String archiveSelection;
	public static String imageSelection;
	public static String audioSelection;
	public static String videoSelection;
	
	/**
	 * Builds and caches the selection for every supported extension. Example: extensions doc and
	 * xls with root /mnt/sdcard give "(_data LIKE '%.doc' OR _data LIKE '%.xls') AND (_data LIKE
	 * '/mnt/sdcard%')". With no extensions or no roots, that group is just "()".
	 */
	public static final String buildAllSelection(Context context) {
		if (allSelection == null) {
			// get supported extensions
			ArrayList<String> supportedExtensions = ProductUtils.getSupportedExtensions();
			// get a list of root sd card paths
			File[] roots = ((LocalMultiRoot) StorageRoots.getRoot(context)).listFiles();
			// extension part
			StringBuffer extensionFilter = new StringBuffer();
			for (String ext : supportedExtensions) {
				if (extensionFilter.length() > 0) {
					extensionFilter.append(" OR ");
				}
				// SQLite LIKE ignores ASCII case, so '%.doc' also matches .DOC.
				extensionFilter.append("_data LIKE '%.").append(ext).append("'");
			}
			// path part
			StringBuffer pathFilter = new StringBuffer();
			for (int i = 0; i < roots.length; i ++) {
				File root = roots[i];
				if (pathFilter.length() > 0) {
					pathFilter.append(" OR ");
				}
				// The root is matched as a plain prefix, so '/mnt/sdcard%' also matches paths
				// under '/mnt/sdcard2'.
				pathFilter.append("_data LIKE '").append(root.getPath()).append("%'");
			}
			// create selection string
			StringBuffer selection = new StringBuffer();
			selection.append("(").append(extensionFilter).append(") AND (")
					.append(pathFilter).append(")");
			allSelection = selection.toString();
		}
		return allSelection;
	}
	
	/**
	 * return the selection string for specific category type
	 * @param categoryType the category of the media files
	 */
	public static final String getSelection(Context context, int categoryType) {
		String selection = null;
		// Only values 0 to 5 are mapped. Any other category returns null.
		if (categoryType == 0) {
			selection = buildAllSelection(context);
		} else if (categoryType == 1) {
			selection = getDocumentSelection(context);
		} else if (categoryType == 3) {
			selection = getImageSelection(context);
		} else if (categoryType == 2) {
			selection = getArchiveSelection(context);
		} else if (categoryType == 4) {
			selection = getAudioSelection(context);
		} else if (categoryType == 5) {
			selection = getVideoSelection(context);
		}
		return selection;
	}
	
	/**
	 * Same format as buildAllSelection, but for the given extensions and never cached.
	 */
	private static final String buildSelection(Context context, String[] supportedExtensions) {
		// get a list of root sd card paths
		File[] roots = ((LocalMultiRoot) StorageRoots.getRoot(context)).listFiles();
		// extension part
		StringBuffer extensionFilter = new StringBuffer();
		for (String ext : supportedExtensions) {
			if (extensionFilter.length() > 0) {
				extensionFilter.append(" OR ");
			}
			extensionFilter.append("_data LIKE '%.").append(ext).append("'");
		}
		// path part
		StringBuffer pathFilter = new StringBuffer();
		for (int i = 0; i < roots.length; i ++) {
			File root = roots[i];
			if (pathFilter.length() > 0) {
				pathFilter.append(" OR ");
			}
			pathFilter.append("_data LIKE '").append(root.getPath()).append("%'");
		}
		// create selection string
		StringBuffer selection = new StringBuffer();
		selection.append("(").append(extensionFilter).append(") AND (")
				.append(pathFilter).append(")");
		return selection.toString();
	}
	
	/**
	 * clears all the cached selection string
	 */
	public static void clearCache() {
		allSelection = null;
		documentSelection = null;
		archiveSelection = null;
		imageSelection = null;
		audioSelection = null;
		videoSelection = null;
	}
	
	/**
	 * returns cached selection string for documents and spreadsheets
	 */
	public static final String getDocumentSelection(Context context) {
		if (documentSelection == null) {
			// Which list is used is decided on the first call. Later calls reuse that result until
			// clearCache runs.
			if (ProductUtils.useNativeWrite()) {
				documentSelection = buildSelection(context, ProductUtils.nativeWriteExtensions);
			} else {
				documentSelection = buildSelection(context, ProductUtils.writeExtensions);
			}
		}
		return documentSelection;
	}
	
	/**
	 * returns cached selection string for images and presentations
	 */
	public static final String getImageSelection(Context context) {
		if (imageSelection == null) {
			imageSelection = buildSelection(context, ProductUtils.presentationExtensions);
		}
		return imageSelection;
	}
	
	/**
	 * returns cached selection string for archive files
	 */
	public static final String getArchiveSelection(Context context) {
		if (archiveSelection == null) {
			archiveSelection = buildSelection(context, ProductUtils.calcExtensions);
		}
		return archiveSelection;
	}
	
	/**
	 * returns cached selection string for audio files
	 */
	public static final String getAudioSelection(Context context) {
		if (audioSelection == null) {
			audioSelection = buildSelection(context, ProductUtils.pdfExtensions);
		}
		return audioSelection;
	}
	
	/**
	 * returns cached selection string for video files
	 */	
	public static final String getVideoSelection(Context context) {
		if (videoSelection == null) {
			videoSelection = buildSelection(context, ProductUtils.hwpExtensions);
		}
		return videoSelection;
	}
}
