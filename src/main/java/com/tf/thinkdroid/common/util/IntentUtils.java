package com.tf.thinkdroid.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.activity.SaveToSdcardActivity;
import com.tf.thinkdroid.common.activity.ShareDeliveryActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Provides utility functions related to {@link Intent}.
 * 
 */
public final class IntentUtils {
	
	/**
	 * Creates an {@link Intent} to launch the video capture app.
	 * 
	 * @return
	 */
	public static Intent createVideoCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		
		return intent;
	}
	
	/**
	 * Creates an {@link Intent} to launch Save As menu
	 * 
	 * @param act
	 *            Activity
	 * @param defaultFilePath
	 *            default file path
	 * @param checkedItem
	 *            default selected item of the list
	 * @param items
	 *            displayed list of item
	 * @return
	 */
	public static Intent createSaveAsIntent(Activity act, String defaultFilePath, int checkedItem, SaveAsRadioItem[] items, int officeType) {
		// Every intent built here carries the given office type, no icon and no initial name.
		return buildSaveAsIntent(act, defaultFilePath, checkedItem, items, officeType, -1, null);
	}

	/**
	 * private reusable code to compose Save As intent
	 * 
	 * @param act
	 * @param defaultFilePath
	 * @param checkedItem
	 * @param items
	 * @param officeType
	 * @param fileName
	 * @return
	 */
	private static Intent buildSaveAsIntent(Activity act, String defaultFilePath, int checkedItem, SaveAsRadioItem[] items, int officeType, int iconResId, String fileName) {
		Intent intent = new Intent("com.tf.intent.action.SAVE_AS");

		// Resolved before the extras are set; on first use this loads the storage roots.
		String rootPath = getRootPath(act, defaultFilePath);
		// Outside debug builds the action resolves only to activities in this app's own package.
		if (!BuildFlags.isDebug()) {
			intent.setPackage(act.getPackageName());
		}

		// The calling activity's extras are copied first, so init_dir, init_name and the other
		// keys written below win over any copied values.
		if (act.getIntent().getExtras() != null)
		intent.putExtras(act.getIntent().getExtras());
		if (defaultFilePath != null && defaultFilePath.length() > 0) {
			// Worked example: "/sdcard/docs/a.docx" gives init_dir "/sdcard/docs" and init_name
			// "a.docx".
			int index = defaultFilePath.lastIndexOf(File.separatorChar);

			// An index of 0 means a path like "/a.docx": no directory is stored and the whole
			// string, slash included, becomes init_name.
			if (index > 0) {
				intent.putExtra("init_dir", defaultFilePath.substring(0, index));
				intent.putExtra("init_name", defaultFilePath.substring(index + 1));
			} else {
				intent.putExtra("init_name", defaultFilePath);
			}

			// The explicit name replaces the one taken from the path, but only when
			// defaultFilePath is non-empty.
			if (fileName != null) {
				intent.putExtra("init_name", fileName);
			}
		}
		// This flag can only come from the extras copied from the calling activity's intent.
		boolean isBoardfile = intent.getBooleanExtra("isBoardFile", false);
		// Board files always start in the board directory. Otherwise a matching storage root
		// replaces the parent directory set above, which survives only when no root matches.
		if (isBoardfile) {
			String dir = null;
			dir = BaseGestureHandler.getBoardFileDirectory();
			intent.putExtra("init_dir", dir);
		} else {
			if (rootPath != null) {
			intent.putExtra("init_dir", rootPath);
			}
		}
		
		intent.putExtra("titleResId", R.string.save_as_title);
		intent.putExtra("is_select_format", true);
		intent.putExtra("selected_radio_item_id", checkedItem);
		intent.putExtra("radio_item_list", items);
		intent.putExtra("dir_tag", "local");
		intent.putExtra("office_type", officeType);
		// SAVE_AS intent includes the source data Uri
		intent.putExtra(Intent.EXTRA_STREAM, act.getIntent().getData());
		return intent;
	}
	
	/**
	 * Creates an {@link Intent} to launch Save As menu with an initial file name
	 * @return
	 */
	public static Intent createSaveAsIntentNamed(Activity act, String defaultFilePath, int checkedItem, SaveAsRadioItem[] items, int officeType, String initName) {
		return buildSaveAsIntent(act, defaultFilePath, checkedItem, items, officeType, -1, initName);
	}
	
	/**
	 * Creates an {@link Intent} to launch about menu
	 * 
	 * @return
	 */
	public static Intent createAboutIntent(Context ctx) {
		return new Intent(ctx, AboutActivity.class);
	}
	
	/**
	 * Creates a web browser {@link Intent} to view Help Page
	 * 
	 * @param ctx
	 * @param appType application type
	 * @return
	 */
	public static Intent createHelpIntent(Context ctx, int appType) {
		// Stays null for any appType not listed below, so callers must handle a null intent.
		Intent intent = null;
		if (appType == 4) {
			// Each app type has a pair of strings, and a Korean default locale selects the other
			// one.
			if (Locale.getDefault().getLanguage().equals("ko")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type4_ko)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type4)));
			}
		} else if (appType == 2) {
			if (Locale.getDefault().getLanguage().equals("ko")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type2_ko)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type2)));
			}
		} else if (appType == 1) {
			if (Locale.getDefault().getLanguage().equals("ko")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type1_ko)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type1)));
			}
		} else if (appType == 3) {
			if (Locale.getDefault().getLanguage().equals("ko")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type3_ko)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type3)));
			}
		} else if (appType == 8) {
			if (Locale.getDefault().getLanguage().equals("ko")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type8_ko)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type8)));
			}
		} else if (appType == 6) {
			if (Locale.getDefault().getLanguage().equals("ko")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type6_ko)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.help_url_type6)));
			}
		}

		return intent;
	}

	/**
	 * Get RootPath from defaultFilePath
	 * @param act Activity instance for android specific context
	 * @param filePath current file path
	 * @return the path of the storage root containing filePath, or null
	 */
	private static String getRootPath(Activity act, String filePath) {
		String rootPath = null;
		// Load the storage roots if they are not loaded yet
		if (StorageRoots.storageRootMap == null) {
			StorageRoots.getRoot(act);
		}
		if (StorageRoots.storageRootMap != null) {
			// The first key that is a plain string prefix of filePath wins. With nested roots, the
			// map's iteration order decides which one.
			Iterator iter = StorageRoots.storageRootMap.keySet().iterator();
			
			String rootKey = null;
			boolean isRootDir = false;
			while (iter.hasNext()) {
				rootKey = (String)iter.next();
				// A null filePath never matches, so the result is null.
				if (filePath != null && filePath.startsWith(rootKey)) {
					isRootDir = true;
					break;
				}
			}
			
			// When nothing matched, rootKey is the last key visited, or null for an empty map.
			// That lookup is discarded by the check below.
			LocalFile local = (LocalFile)StorageRoots.storageRootMap.get(rootKey);
			if(local != null){
				rootPath = local.getPath();
			}
			
			if (!isRootDir) {
				rootPath = null;
			}
		}
		return rootPath;
	}

	/**
	 * Creates an {@link Intent} to share an item
	 * 
	 * @param ctx
	 * @param fileUri
	 * @param description
	 * @return
	 */
	public static Intent createShareIntent(Context ctx, Uri fileUri, String description) {
		// Only checks whether SaveToSdcardActivity resolves. Its presence turns on send_chooser
		// below.
		List<ResolveInfo> resInfoList = ctx.getPackageManager().queryIntentActivities(new Intent(ctx, SaveToSdcardActivity.class), PackageManager.MATCH_DEFAULT_ONLY);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A file name with an unknown extension falls back to a generic binary type.
		String mimeType = MimeTypes.getMimeType(BaseGestureHandler.getFileName(fileUri));
		if (mimeType == null) {
			mimeType = "application/octet-stream";
		}
		intent.setType(mimeType);
		if(!TextUtils.isEmpty(description)){
			intent.putExtra(Intent.EXTRA_SUBJECT, description);
		}
		intent.putExtra(Intent.EXTRA_STREAM, fileUri);
		String title = ctx.getString(R.string.share_title);
		intent.putExtra("share_title", title);

		if(resInfoList != null && resInfoList.size() > 0){
			intent.putExtra("send_chooser", true);
		}
		// The explicit class makes ShareDeliveryActivity the only target. Action, type and extras
		// are data for it, not a way of choosing a target.
		intent.setClass(ctx, ShareDeliveryActivity.class);
		return intent;
	}
	
	/**
	 * send intent to Share
	 * @param ctx
	 * @param mimeType
	 * @param attachTitle
	 * @param attachFileUri
	 * @return
	 */
	public static Intent createShareChooserIntent(Context ctx, String mimeType, String attachTitle, Uri attachFileUri){
		String title = ctx.getString(R.string.share_title);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		if(!TextUtils.isEmpty(attachTitle)){
			intent.putExtra(Intent.EXTRA_TEXT, attachTitle);
		}
		if(attachFileUri != null)
			intent.putExtra(Intent.EXTRA_STREAM, attachFileUri);
		// Wrapped in the system chooser, which shows the share title.
		return Intent.createChooser(intent, title);
	}
	
	/**
	 * send intent to Share
	 * @param ctx
	 * @param fileUriList
	 * @param description
	 * @param mimeType
	 * @return
	 */
	
	public static Intent createShareMultipleIntent(Context ctx, ArrayList fileUriList, String description, String mimeType){
		String title = ctx.getString(R.string.share_title);
		
		if(TextUtils.isEmpty(mimeType)){
			mimeType = "*/*";
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);  
		intent.setType(mimeType);        
		if(!TextUtils.isEmpty(description)){
			intent.putExtra(Intent.EXTRA_SUBJECT, description);
		}
		intent.putExtra(Intent.EXTRA_STREAM, fileUriList);
		intent.putExtra("share_title", title);
		intent.setClass(ctx, ShareDeliveryActivity.class);
		return intent;
		
		
	}
	
	

	/**
	 * Creates an {@link Intent} to take a picture
	 * @param outputFileUri
	 * 
	 * @return
	 */
	public static Intent createImageCaptureIntent(Uri outputFileUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		return intent;
	}
	
	/**
	 * Creates an {@link Intent} to launch the view properties screen
	 * @param uri
	 * @param name
	 * @param act
	 * 
	 * @return
	 */
	public static Intent createViewPropertiesIntent(Uri uri, String name, Activity act) {
		Intent intent = new Intent("com.tf.intent.action.VIEW_PROPERTIES");

		if (!BuildFlags.isDebug()) {
			intent.setPackage(act.getPackageName());
		}

		intent.putExtra("filename", name);
		intent.setData(uri);
		
		if (act.getIntent().getExtras() != null)
		intent.putExtras(act.getIntent().getExtras());

		return intent;
	}
	
	public static final Intent createPrintIntent(String filePath, String orgFileName){
	    String PANDOL_PRINT_ACTION = "com.sec.android.ngen.action.print";
	    String PDF_MIME_TYPE = "application/pdf";
	    String ORG_FILE_NAME = "orgFileName";
	    
	    final Intent printIntent = new Intent();
        printIntent.setAction(PANDOL_PRINT_ACTION);
        // The file path is wrapped as a file: Uri, and the type is always PDF, so filePath is
        // expected to point at a PDF.
        printIntent.setDataAndType(Uri.fromFile(new File(filePath)), PDF_MIME_TYPE);
        printIntent.putExtra(ORG_FILE_NAME, orgFileName);
        
        return printIntent;
	}
	
	/**
	 * Creates an {@link Intent} to launch Save As menu
	 * 
	 * @param defaultFilePath
	 * 			  default file path
	 * @param ext
	 *            extension
	 * @return
	 */	
	public static Intent createSaveAsExtensionIntent(String defaultFilePath, String ext, Activity act, int officeType) {
		// The given office type, no icon and no initial name.
		return buildSaveAsExtensionIntent(defaultFilePath,ext,act,officeType,-1,null);
	
	}
	
	/**
	 * Same layout and override order as buildSaveAsIntent, but it carries one fixed extension
	 * instead of a format list, so is_select_format is false.
	 */
	public static Intent buildSaveAsExtensionIntent(String defaultFilePath, String ext, Activity act, int officeType, int iconid, String initName) {
		Intent intent = new Intent("com.tf.intent.action.SAVE_AS");
		
		String rootPath = getRootPath(act, defaultFilePath);
		if (!BuildFlags.isDebug()) {
			intent.setPackage(act.getPackageName());
		}
		if (act.getIntent().getExtras() != null)
		intent.putExtras(act.getIntent().getExtras());
		
		if (defaultFilePath != null && defaultFilePath.length() > 0) {
			int index = defaultFilePath.lastIndexOf(File.separatorChar);

			if (index > 0) {
				intent.putExtra("init_dir", defaultFilePath.substring(0, index));
				intent.putExtra("init_name", defaultFilePath.substring(index + 1));
			} else {
				intent.putExtra("init_name", defaultFilePath);
			}

			if (initName != null) {
				intent.putExtra("init_name", initName);
			}
		}
		boolean isBoardfile = intent.getBooleanExtra("isBoardFile", false);
		if (isBoardfile) {
			String dir = null;
			dir = BaseGestureHandler.getBoardFileDirectory();
			intent.putExtra("init_dir", dir);
		} else {
			if (rootPath != null) {
			intent.putExtra("init_dir", rootPath);
			}
		}
		
		intent.putExtra("titleResId", R.string.save_as_title);
		intent.putExtra("is_select_format", false);
		intent.putExtra("extension", ext);
		intent.putExtra("dir_tag", "local");
		intent.putExtra("office_type", officeType);
		// The icon extra is added only for positive ids, so -1 means no icon.
		if(iconid >0 ){
			intent.putExtra("iconid", iconid);
		}
		// SAVE_AS intent includes the source data Uri

		intent.putExtra(Intent.EXTRA_STREAM, act.getIntent().getData());
		return intent;		
	}

	/**
	 * Creates an {@link Intent} for the error dialog.
	 * 
	 * @param logicalClassName
	 * @param msg
	 * @param th
	 * @param ctx
	 * @return
	 */
	public static Intent createErrorIntent(String logicalClassName, String msg, Throwable th, Context ctx) {
		// Debug builds also print the trace to standard error.
		if (BuildFlags.isDebug() && th != null) {
			th.printStackTrace();
		}

		Intent intent = new Intent("com.tf.intent.action.ERROR");

		if (!BuildFlags.isDebug()) {
			intent.setPackage(ctx.getPackageName());
		}

		intent.putExtra("title", logicalClassName);
		intent.putExtra("message", msg);

		// errorLog is present only when a throwable is given. The full stack trace travels as a
		// string extra.
		if (th != null) {
			StringWriter sw = new StringWriter();
			th.printStackTrace(new PrintWriter(sw));

			intent.putExtra("errorLog", sw.toString());
		}

		return intent;
	}
	
	/**
	 * Read file from uri and return FileRoBinary instance.
	 * 
	 * @param cr Android ContentResolver instance
	 * @param uri Uri of the file to read
	 * @param session
	 * @return FileRoBinary instance
	 */
	public static FileRoBinary openRoBinary(ContentResolver cr, Uri uri,
			DocumentSession session) {
		FileRoBinary binary;
		// The uri must have a scheme, or this throws a NullPointerException. file: uris are read
		// by path; every other scheme is copied from a stream.
		if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			String path = uri.getPath();
			binary = RoBinary.fromFile(new File(path));
		} else {
			try {
				InputStream fis;
				try {
					// The asset descriptor is tried first. On FileNotFoundException,
					// openInputStream is tried instead, and if that fails the IOException is
					// rethrown unchecked below.
					AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r");
					fis = fd.createInputStream();
				} catch (FileNotFoundException e) {
					Log.d("IntentUtils", "could not create a asset file descriptor from " + cr.toString() + " at " + uri);
					Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
					fis = cr.openInputStream(uri);
				}
				try {
					binary = (FileRoBinary)RoBinary.fromStream(fis, session, null);
				} finally {
					// The stream is closed right after fromStream, so the returned binary must not
					// read from it later.
					fis.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		return binary;
	}
	
	/**
	 * The mode of a document screen's action bar for the document the intent opens: 0 for a new
	 * document or a local file the program can write back, 1 for one it can only read (another
	 * app's content, a read-only file).
	 */
	public static int getActionbarMode(ContentResolver cr, Intent intent) {
		if (intent.getData() == null || intent.getBooleanExtra("newfile", false)) {
			return 0;
		}
		String path = getFilePathFromIntent(cr, intent);
		return path != null && new File(path).canWrite() ? 0 : 1;
	}

	/** media store에 저장된 content를 query 하기 위한 PROJECTION */
	public static final String[] PROJECTION = new String[] {
		MediaStore.MediaColumns.DISPLAY_NAME, 
		MediaStore.MediaColumns._ID, 
		MediaStore.MediaColumns.DATA
	};

	/**
	 * @param cr ContentResolver 인자
	 * @param intent
	 * @return intent로부터 파일의 절대 경로를 분석해서 리턴
	 */
	public static String getFilePathFromIntent(ContentResolver cr, Intent intent){
		Uri uri = intent.getData();
		String filePath = null;
		// The intent must carry data with a scheme; otherwise this throws.
		String scheme = uri.getScheme();
		if (scheme.equals(ContentResolver.SCHEME_CONTENT) ){
			Cursor cursor = null;
            try {
                cursor = cr.query(uri, PROJECTION, null, null, null);
                // The DATA column is preferred. The display-name fallback is only a name, not a
                // path.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int dnameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);

                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                    if(filePath == null) {
                        // fall back to the display name
                        filePath = cursor.getString(dnameColumnIndex);
                    }
                }
            } catch (Exception e) {
                // the path could not be queried
            } finally {
                if (cursor != null)
                    cursor.close();
            }
		} else if (scheme.equals(ContentResolver.SCHEME_FILE)){
			// file: uris give their path directly. Any other scheme returns null.
			filePath = uri.getPath();
		}
		return filePath;
	}
	
	/**
	 * @param cr
	 * @param uri the uri of the file
	 * @return the filename extracted from {@code uri} excluded the directory path, or null.
	 */
	public static String getFileNameFromUri(ContentResolver cr, Uri uri) {
		String filePath = null;
		String scheme = uri.getScheme();
		if (scheme.equals(ContentResolver.SCHEME_CONTENT) ){
			Cursor cursor = null;
			try {
				cursor = cr.query(uri, PROJECTION, null, null, null);
				int dnameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
	
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(dnameColumnIndex);
					// Passing the display name through a file Uri keeps only its last segment,
					// e.g. "dir/report.pdf" gives "report.pdf".
					Uri fileUri = Uri.fromFile(new File(filePath));
					filePath = fileUri.getLastPathSegment();
				}
			} catch (Exception e) {
				// The intent only carries the uri. Its action does not matter, because
				// getFilePathFromIntent reads nothing but getData. The directory part is then
				// stripped.
				filePath= getFilePathFromIntent(cr, new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED, uri));
				if (filePath != null && filePath.lastIndexOf(File.separator) >= 0) {
					filePath = filePath.substring(filePath.lastIndexOf(File.separator) + File.separator.length());
				}
			}finally {
				if (cursor != null)
					cursor.close();
			}
		} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
			// For file: uris the last path segment is the name. Other schemes return null.
			filePath = uri.getLastPathSegment();
		}
		return filePath;		
	}
	
	public static void sendFileInfoBroadcast(Context ctx, String filePath, int page){
	    Intent i = new Intent("com.lordedor.office.sidesync.RESPONSE_SIDESYNC_FILEINFO");  //sendBroadCast
        i.putExtra("filePath", filePath);
        i.putExtra("page", page);
        ctx.sendBroadcast(i);
	}
	
	/**
	 * intent로부터 파일의 name을 추출하여 리턴
	 * @param cr ContentResolver 인자
	 * @param intent
	 * @return
	 */
	public static String getFileNameFromIntent(ContentResolver cr, Intent intent) {
		String filePath = null;
		
		Bundle bundle = intent.getExtras();
		// EXCHANGE_FILENAME takes precedence and is returned as is, without stripping any
		// directory.
		if(bundle != null && bundle.getString("EXCHANGE_FILENAME") != null)
		{
			filePath = bundle.getString("EXCHANGE_FILENAME");
		}
		else
		{
			Uri uri = intent.getData();
			// This is the only branch that returns null.
			if (uri == null)
				return null;
			
			filePath = getFilePathFromIntent(cr, intent);
			if (filePath != null && filePath.lastIndexOf(File.separator) >= 0) {
				filePath = filePath.substring(filePath.lastIndexOf(File.separator) + File.separator.length());
			}
	        
			// A name without a dot is treated as lacking an extension and is retried from the
			// uri's display name.
			if (filePath == null || !filePath.contains(".")) {
				filePath = getFileNameFromUri(cr, uri);
			}
			// The last resort is "Temp" followed by the current milliseconds, so the result here
			// is never null.
			if (filePath == null)
				filePath = "Temp" + System.currentTimeMillis();
		}
		return filePath;
	}

	public static void sendSideSyncStateBroadcast( Context context, int num) {
		Log.e("OFFICE-SIDESYNC", " UPDATE_OFFICE_STATE : state = "+ num );
		Intent intent = new Intent( "com.lordedor.office.sidesync.UPDATE_LORDEDOR_STATE");
		intent.putExtra("state", num);
		context.sendBroadcast(intent);
	}
  
	public static Intent createImagePickIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		return intent;
	}
	
	
	public static Intent createMultiImagePickIntent(){
	    Intent intent = new Intent();
	    intent.setType("image/*");
	    // The multiple-pick action is used only when the device reports support and the model name
	    // lacks the excluded string. All other devices get single ACTION_PICK.
	    if (DeviceFeatures.supportsMultiplePick() && !Build.MODEL.contains("Nexus")) {
	        intent.setAction("android.intent.action.MULTIPLE_PICK");
    	    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            
        } else {
            intent.setAction(Intent.ACTION_PICK);
        }
	   
	    return intent;
	}
	
	/**
	 * Starts an activity for result if one can handle the intent, otherwise shows a toast.
	 */
	public static boolean startActivitySafelyForResult(final Activity act, Intent intent, int requestCode) {
		boolean showErrorDialog = true;
		if (intent.resolveActivity(act.getPackageManager()) != null) {
			act.startActivityForResult(intent, requestCode);
			showErrorDialog = false;
		} 
		if (showErrorDialog) {
			// The toast is posted to the UI thread, so this may be called from a background
			// thread. It returns false at once.
			act.runOnUiThread(new Runnable(){
				public void run(){
					Toast toast = Toast.makeText(act, R.string.no_app_for_action, Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					toast.show();
				}
			});
			return false;
		}
		return true;
	}
	
	/**
	 * start an anctivity if available
	 * @param ctx Context reference of Activity.this
	 * @param intent An intent to start
	 */
	public static boolean startActivityIfAvailable(Context ctx, Intent intent) {
		return startActivityIfAvailableChecked(ctx, intent, true);
	}

	/**
	 * start an activity if available, otherwise shows a toast
	 * @param ctx Context reference of Activity.this
	 * @param intent An intent to start
	 */
	@TargetApi(16)
	public static boolean startActivityIfAvailableChecked(Context ctx, Intent intent, boolean checked) {
		boolean showErrorDialog = true;
		if (intent.resolveActivity(ctx.getPackageManager()) != null) {
			ctx.startActivity(intent);
			showErrorDialog = false;
		}
		if (showErrorDialog) {
			// Unlike the for-result variant, the toast is shown on the calling thread.
			Toast.makeText(ctx, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
  
	/**
	 * Creates an {@link Intent} to insert a shape
	 * @param context
	 * @return
	 */
    public static Intent createInsertShapeIntent(Context context) {
        Intent intent = new Intent( "com.tf.intent.action.INSERT_SHAPE");
        
        intent.putExtra("canvas.width", 0);
        intent.putExtra("canvas.height", 0);
    	
        return intent;
    }
    
    public static Intent createVideoPickIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        return intent;
    }
    
    public static Intent createVideoOrImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*, image/*");
        return intent;
    }

    /**
     * The path of the local file the intent's data stands for: a file URI's path, or the file
     * behind a media content URI; null for content that is no local file.
     */
    public static String getLocalPath(ContentResolver resolver, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // providers without a data column give no local path
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Tells SideSync whether a document screen is in front (1) or not (0), so that it asks that
     * screen for the shown document.
     */
    public static void setSideSyncEnabled(Context context, int enabled) {
        Intent intent = new Intent("com.sec.android.sidesync.action.LORDEDOR_DOCUMENT_STATE");
        intent.putExtra("enabled", enabled);
        context.sendBroadcast(intent);
    }

    /** Sends the files (by path) of the MIME type to the app the user picks. */
    public static Intent createSendIntent(Context ctx, List<String> paths, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return Intent.createChooser(intent, ctx.getString(R.string.share_title));
    }
}
