/*
 * Routes an incoming document intent to one of the app's own viewer or editor activities, then
 * finishes. onCreate finds those activities by their description text and stores their class names
 * in static fields, builds the dialogs and the IntentLoader, checks free external storage and sets
 * up fonts before calling deliverIntent. deliverIntent handles file URIs and MediaStore content
 * URIs directly and hands other content URIs to IntentLoader; resolveIntent picks the target class
 * by file extension, and handleIntent adds flags and extras before startTargetActivity launches
 * it. The target intent waits in pendingIntent whenever a font or activation activity must return
 * a result first.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.tf.base.BuildFlags;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.MemoryUtil;
import com.tf.common.util.NativeLibLoader;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.ActivationPrefs;
import com.tf.thinkdroid.common.util.AppInstallUtil;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.UpgradeDialog;
import com.tf.thinkdroid.common.util.UpgradeListener;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class TFLauncherActivity extends Activity {

	/**
	 * Target intent kept between handleIntent and startTargetActivity, including while the
	 * activation activity runs and onActivityResult has not yet fired.
	 */
	private Intent pendingIntent;
	/**
	 * Compared case-insensitively with each activity's description text in onCreate; the position
	 * of each key decides which class-name field is filled.
	 */
	private static final String[] launcherKeys = new String[] {"CALC", "CALC2", "CALC3", "SHOW", "SHOW2", "SHOW3", 
			"WRITE", "WRITE2", "WRITE3", "PDF", "HWPVIEWER"};

	/**
	 * Replaced in onCreate by getPackageName(), so resolveIntent builds components in whichever
	 * package is running.
	 */
	private static String packageName = "com.tf.thinkdroid";

	/**
	 * These class names are filled in onCreate and stay null when no activity carries the matching
	 * description; being static, they persist across launcher instances.
	 */
	private static String calcActivity = null;
	private static String showActivity = null;
	private static String writeActivity = null;
	private static String calc2Activity = null;
	private static String show2Activity = null;
	private static String write2Activity = null;
	private static String calc3Activity = null;
	private static String show3Activity = null;
	private static String write3Activity = null;
	private static String pdfActivity = null;
	private static String hwpViewerActivity = null;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Built in onCreate with the SD-card message; deliverIntent swaps in its own message before
	 * showing it, and both OK and cancel finish the launcher.
	 */
	AlertDialog alertDialog = null;
	
	private Handler handler = null;
	private IntentLoader intentLoader = null;
	
	/**
	 * Set to false when either native library fails to load; initializeFonts then skips font setup
	 * and reports success.
	 */
	private static boolean fontsReady = true;
	static{
		try{
			NativeLibLoader.loadLibrary("tfexternal");
			NativeLibLoader.loadLibrary("tffont2");
		}catch(Throwable t){
			fontsReady = false;
		}
	}
	
	/**
	 * Returns free bytes on primary external storage as block size times available blocks, or -1
	 * when it is not mounted; for example 4096-byte blocks with 10000 free give 40,960,000.
	 */
	public static long getAvailableExternalStorageSize()
    {
        final long retval;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File primaryExt = Environment.getExternalStorageDirectory() ;
            StatFs fs = new StatFs(primaryExt.getPath());
            long s = fs.getBlockSize();
            retval = s * fs.getAvailableBlocks();
        }
        else
        {
            retval = -1;
        }
        return retval;
    }

	/**
	 * Returns a copy of the intent aimed at the activity for the extension, or null when no family
	 * matches. For the calc, show and write families with a second slot, the first slot whose
	 * class is absent from recent tasks wins, then the first slot AppInstallUtil reports as not in
	 * use; if all are busy, an upgrade dialog is posted and the copy comes back with no component,
	 * so callers launch nothing.
	 */
	private Intent resolveIntent(Intent intent, String ext) {
		Intent theIntent = new Intent(intent);
		// find the matching activity to handle the uri
		if (ProductUtils.isCalcExtension(ext)) {
			// Example: if recent tasks hold calcActivity and calc2Activity but not calc3Activity,
			// the checks fall through to the third slot.
			if (calc2Activity == null) {
				theIntent.setClassName(packageName, calcActivity);
			} else if (isRecentTaskClass(calcActivity) == false) {
				theIntent.setClassName(packageName, calcActivity);
			} else if (isRecentTaskClass(calc2Activity) == false) {
				theIntent.setClassName(packageName, calc2Activity);
			} else if (isRecentTaskClass(calc3Activity) == false) {
				theIntent.setClassName(packageName, calc3Activity);
			} else if (AppInstallUtil.isInUse(this, "calc") == false) {
				theIntent.setClassName(packageName, calcActivity);
			} else if (AppInstallUtil.isInUse(this, "calc2") == false) {
				theIntent.setClassName(packageName, calc2Activity);
			} else if (AppInstallUtil.isInUse(this, "calc3") == false) {
				theIntent.setClassName(packageName, calc3Activity);
			} else {
				// Posted through the handler so the dialog appears after the current call returns;
				// the returned copy has no component, and either dialog outcome finishes the
				// launcher.
				handler.post(new Runnable() {
					@Override
					public void run() {
						UpgradeDialog.show(TFLauncherActivity.this, 4, new UpgradeListener() {
							@Override
							public void onConfirm() {
								finish();
							}
							
							@Override
							public void onCancel() {
								finish();
							}
						});
					}
				});
			}
		} else if (ProductUtils.isPresentationExtension(ext)) {
			if (show2Activity == null) {
				theIntent.setClassName(packageName, showActivity);
			} else if (isRecentTaskClass(showActivity) == false) {
				theIntent.setClassName(packageName, showActivity);
			} else if (isRecentTaskClass(show2Activity) == false) {
				theIntent.setClassName(packageName, show2Activity);
			} else if (isRecentTaskClass(show3Activity) == false) {
				theIntent.setClassName(packageName, show3Activity);
			} else if (AppInstallUtil.isInUse(this, "show") == false) {
				theIntent.setClassName(packageName, showActivity);
			} else if (AppInstallUtil.isInUse(this, "show2") == false) {
				theIntent.setClassName(packageName, show2Activity);
			} else if (AppInstallUtil.isInUse(this, "show3") == false) {
				theIntent.setClassName(packageName, show3Activity);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						UpgradeDialog.show(TFLauncherActivity.this, 5, new UpgradeListener() {
							@Override
							public void onConfirm() {
								finish();
							}
							
							@Override
							public void onCancel() {
								finish();
							}
						});
					}
				});
			}
		} else if (ProductUtils.isWriteExtension(ext) || "text/plain".equals(theIntent.getType())) {
			// Plain-text intents go to the write family even when the extension is not a write
			// extension.
			if (write2Activity == null) {
				theIntent.setClassName(packageName, writeActivity);
			} else if (isRecentTaskClass(writeActivity) == false) {
				theIntent.setClassName(packageName, writeActivity);
			} else if (isRecentTaskClass(write2Activity) == false) {
				theIntent.setClassName(packageName, write2Activity);
			} else if (isRecentTaskClass(write3Activity) == false) {
				theIntent.setClassName(packageName, write3Activity);
			} else if (AppInstallUtil.isInUse(this, "write") == false) {
				theIntent.setClassName(packageName, writeActivity);
			} else if (AppInstallUtil.isInUse(this, "write2") == false) {
				theIntent.setClassName(packageName, write2Activity);
			} else if (AppInstallUtil.isInUse(this, "write3") == false) {
				theIntent.setClassName(packageName, write3Activity);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						UpgradeDialog.show(TFLauncherActivity.this, 6, new UpgradeListener() {
							@Override
							public void onConfirm() {
								finish();
							}
							
							@Override
							public void onCancel() {
								finish();
							}
						});
					}
				});
			}
		} else if (ProductUtils.isPdfExtension(ext)) {
			theIntent.setClassName(packageName, pdfActivity);
		} else if (ProductUtils.isHwpExtension(ext)) {
			// HWP intents get a fixed MIME type; when no HWP viewer was found, the intent stays
			// implicit and the system resolves it by data and type.
			theIntent.setDataAndType(theIntent.getData(), "application/hwp");
			//set hwp viewer activity
			if (hwpViewerActivity != null) {
				theIntent.setClassName(packageName, hwpViewerActivity);
			}
		} else {
			// Callers treat null as an unsupported type and show the uninstall-launcher message.
			theIntent = null;
		}	
		return theIntent;
	}
	
	/**
	 * Relies on onCreate having built alertDialog and intentLoader; every path either launches,
	 * shows a dialog that finishes, hands off to IntentLoader or finishes at once.
	 */
	private void deliverIntent(Intent intent) {
		Log.d("TFLauncherActivity", "[TFLauncherActivity] deliverIntent = " + intent);
		
		Uri uri = intent.getData();
		if (uri == null) {
			finish();
			return;
		}
		
		String scheme = uri.getScheme();
		if (scheme == null) {
			finish();
			return;
		}
		
		// Read before the flags are overwritten below, because setFlags replaces every flag,
		// including the read grant.
		boolean needToCopy = (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0;
		// pass a brand new intent to the new Activity
		intent.setComponent(null);
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		if (BuildFlags.isDebug()) Log.w("Thinkdroid", "[TFLauncherActivity] Intent = " + intent);
		
		// The newfile extra lets a file path that does not yet exist be opened instead of
		// rejected.
		boolean doesSupprtNewFile = getIntent().getBooleanExtra("newfile", false);
		
		// handle FILE and CONTENT schemes
		if (scheme.equals("file")) {
			String path = uri.getPath();
				
			File f = new File(path);
			if (!f.exists() && !doesSupprtNewFile) {
				String message = getString(R.string.f_cant_find_file_);
				message = String.format(message, f.getName());
				alertDialog.setMessage(message);
				alertDialog.show();
			} else {		
				// Launches only when resolveIntent set a component, except HWP intents, which may
				// stay implicit; a copy without a component, such as after an upgrade dialog, is
				// dropped.
				String ext = StorageUtil.getExtension(f);
				Intent theIntent = resolveIntent(intent, ext);
				if (theIntent == null) {
					alertDialog.setMessage(getString(R.string.f_uninstalllauncher_));
					alertDialog.show();
				} else {
					ComponentName component = theIntent.getComponent();
					if (component != null && component.getClassName() != null) {
						handleIntent(theIntent);
					} else if (ProductUtils.isHwpExtension(ext)) {
						handleIntent(theIntent);
					}						
				}
			}
		} else if (scheme.equals("content")) {
			if (BuildFlags.isDebug()) Log.w("Thinkdroid", "[TFLauncherActivity] Intent : " + intent);
			
			String realPath = "";
			// Only URIs under the external MediaStore files path are turned into a real path
			// through the DATA column; every other content URI goes to IntentLoader.
			if (uri.getPath().startsWith(MediaStore.Files.getContentUri("external").getPath())) {
				int sdkVer = Build.VERSION.SDK_INT;
				
				Cursor cursor = managedQuery(uri, new String[] { MediaStore.Files.FileColumns.DATA }, null, null, null);
				if (cursor != null) {
					int col = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
					// If the column is missing or the cursor is empty, realPath stays empty and
					// the extension below is empty too.
					if (col >= 0 && cursor.moveToFirst()) {
						realPath = cursor.getString(col);
					}
					cursor.close();
				}
				// Example: "/sdcard/docs/report.xlsx" gives "xlsx"; with no dot the index is -1
				// and the whole path is looked up as the extension.
				int idx = realPath.lastIndexOf(".");
				String realExtension = realPath.substring(idx + 1);
				String theMimeType = MimeTypes.getMimeType(realExtension);
				
				if (theMimeType == null) {
					if (BuildFlags.isDebug()) {
						Log.w("Thinkdroid", "[TFLauncherActivity] Can not handle this intent : " + intent);
						Log.w("Thinkdroid", "[TFLauncherActivity] realPath : " + realPath);
						Log.w("Thinkdroid", "[TFLauncherActivity] idx : " + idx);
						Log.w("Thinkdroid", "[TFLauncherActivity] realExtension : " + realExtension); 
					}
					finish();
				} else {
					String ext = realExtension;
					Intent resolvedIntent = resolveIntent(intent, ext);
					if (resolvedIntent == null) {
						alertDialog.setMessage(getString(R.string.f_uninstalllauncher_));
						alertDialog.show();
					} else {
						ComponentName component = resolvedIntent.getComponent();
						if (component != null && component.getClassName() != null) {
							// Create intent using proper mime type
							resolvedIntent.setDataAndType(uri, theMimeType);
							if (BuildFlags.isDebug()) Log.v("Thinkdroid", "[TFLauncherActivity] mimeType : " + theMimeType);
							handleIntent(resolvedIntent);
						} else if (ProductUtils.isHwpExtension(ext)) {
							handleIntent(resolvedIntent);
						}
					}
				}
			} else {
				// setIntent makes this intent the one copyContentToFile later reads through
				// getIntent(); needToCopy tells it whether to repoint the intent at the copied
				// file.
				setIntent(intent);
				intentLoader.execute(needToCopy);
			}
		} else {
			// Any other scheme reports a missing file with an empty name; both dialog outcomes
			// finish the launcher.
			String message = getString(R.string.f_cant_find_file_);
			message = String.format(message, "");
			
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(message).
					setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}
	
	/**
	 * Returns true only when free external bytes reach the requested size, plus 100 MB when
	 * MemoryUtil asks for extra. For example, 20 MB becomes 20,971,520 + 104,857,600 = 125,829,120
	 * bytes. An unmounted card reports -1 and always fails; failure shows a non-cancelable dialog
	 * whose OK sets RESULT_CANCELED and finishes the activity.
	 */
	public static boolean checkAvailableExternalMemorySize(final Activity activity, final int size) {
        final long availableSize = getAvailableExternalStorageSize();
        int checkSize = size;
        if (MemoryUtil.needsExtraStorage())
        	checkSize += (100 * 1024 * 1024);	// wait, let's say 100MB is necessary.
        
        Log.d("checkAvailableExternalMemorySize", "AvailableExternalMemorySize : "+ availableSize);
		if(availableSize < checkSize){
			new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AlertDialogTheme))
									.setMessage(activity.getString(R.string.f_your_space_not_enough_))
									.setCancelable(false)
									.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener (){
										public void onClick(DialogInterface dialog, int which) {
											activity.setResult(RESULT_CANCELED);
											activity.finish();
										}
									}).show();
        } else {
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the content behind getIntent() into the working directory of a new
	 * AndroidDocumentSession, then makes the resolved intent the activity's intent. It returns
	 * false when the target file would fall outside that directory or on any IOException, and true
	 * otherwise.
	 */
	boolean copyContentToFile(Boolean needToCopy) {
		boolean retValue = true;
		try {
			Intent newIntent = null;
			Intent intent = getIntent();
			ContentResolver resolver = getContentResolver();
			Uri uri = intent.getData();
			String mType = intent.getType();
			
			// original URI 
			intent.putExtra("originaluri", getIntent().getData());
			AndroidDocumentSession session = new AndroidDocumentSession(this, uri.toString());

			InputStream inputStream;
			// Tries an asset file descriptor first and falls back to a plain input stream, the
			// same order AndroidDocumentSession.openBinary uses.
			try {
				inputStream = resolver.openAssetFileDescriptor(uri, "r").createInputStream();
			} catch (FileNotFoundException e2) {
				inputStream = resolver.openInputStream(uri);
			}
			
			String baseDir = session.getWorkingDir();
			// The name comes from the intent, so the canonical path is checked against the base
			// directory plus a separator. For example, with base "/w/work", the name "../x.doc"
			// resolves to "/w/x.doc" and is rejected, and the separator also stops a sibling such
			// as "/w/work2" from passing.
			File file = new File(baseDir, IntentUtils.getFileNameFromIntent(resolver, intent));
			String path = file.getCanonicalPath();
			String basePath = new File(baseDir).getCanonicalPath();
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!path.startsWith(basePrefix)) {
				inputStream.close();
				return false;
			}
			// The extension is taken from the copied file's own name, for the second resolveIntent
			// pass below.
			int idx = path.lastIndexOf(".");
			String ext = path.substring(idx + 1);
			
			try {
				// On a copy failure the stream is closed before the exception reaches the outer
				// catch, which returns false.
				RoBinary.copyToFile(inputStream, file, -1);
			} catch (IOException e) {
				inputStream.close();
				throw e;
			}
			
			// When the sender granted read access, the intent is pointed at the local copy and the
			// grant flag is dropped, since the target then reads an app file instead of the
			// sender's URI.
			if (needToCopy) {
				intent.setDataAndType(Uri.fromFile(file), mType);
				intent.setFlags(intent.getFlags() & (~Intent.FLAG_GRANT_READ_URI_PERMISSION));
			}
			
			// find matching activity again with new extension
			Intent resolvedIntent = resolveIntent(intent, ext);
			if (resolvedIntent == null && uri != null) {
				if (uri.getScheme().equals("file")) {
					String path2 = uri.getLastPathSegment();
					int idx2 = path2.lastIndexOf(".");
					String ext2 = path2.substring(idx2 + 1);
					newIntent = resolveIntent(intent, ext2);
				} else if (uri.getScheme().equals("content")) {
					ContentResolver cr = getContentResolver();
					String type = cr.getType(uri);
					if (type == null) {
						if (intent.getType() == null) {
							setIntent(newIntent);
							inputStream.close();
							return retValue;
						}
						
						type = intent.getType();
					}
					String[] strs = MimeTypes.getExtensions(type);
					if (strs != null && strs.length > 0) {
						newIntent = resolveIntent(intent, strs[0]);
					}
				} else {
					newIntent = intent;
				}
			} else {
				newIntent = resolvedIntent;
			}
			// The chosen intent replaces the activity's intent so later steps read it through
			// getIntent().
			setIntent(newIntent);
			inputStream.close();
		} catch (IOException e) {
			if (BuildFlags.isDebug()) e.printStackTrace();
			retValue = false;
		}
		return retValue;
	}
	
	/**
	 * Scans up to 100 recent tasks and compares each base intent's component class name with the
	 * given one, ignoring case.
	 */
	private boolean isRecentTaskClass(String className){
		boolean retValue = false;
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		for(ActivityManager.RecentTaskInfo task : am.getRecentTasks(100, 0)){
			String className2 = task.baseIntent.getComponent().getClassName();
			if( className2.equalsIgnoreCase(className)) {
				retValue = true;
				break; 
			}
		}
		return retValue;
	} 

	/**
	 * Add the intent and the options and call StartActivity.
	 * 
	 * @param intent
	 */
	final void handleIntent(Intent intent) {
		if (intent == null) {
			finish();
			return;
		}
		
		// The read grant is removed and NEW_TASK added because the target starts in its own task
		// after this launcher finishes.
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Here the target carries a ready-made edit intent plus a flag asking it to show that menu
		// item.
		if (ProductUtils.isAmLite(this)) {
			//Add menu items delivered by intent in AM home app
			Intent editMenuIntent = new Intent("com.tf.intent.action.EDIT");
			editMenuIntent.setPackage(getPackageName());
			editMenuIntent.putExtra(Intent.EXTRA_STREAM, intent.getData());
			editMenuIntent.putExtras(intent);
			intent.putExtra("add_edit_menu", true);
			intent.putExtra("edit_menu_intent", editMenuIntent);
		}
		if (ProductUtils.isAmDrive(this)) {
			Intent collectionMenuIntent = new Intent("com.tf.intent.action.ADDTO_COLLECTION");
			collectionMenuIntent.setPackage("com.tf.thinkdroid.amlite");
			collectionMenuIntent.putExtra(Intent.EXTRA_STREAM, intent.getData());
			collectionMenuIntent.putExtras(intent);
			
			intent.putExtra("collection_menu_intent", collectionMenuIntent);
			
			ActivationPrefs prefs = ActivationPrefs.getInstance(this);
			long activatedDate = prefs.preferences.getLong("drive_activate_date", 0L);
			// The stored value is an expiry time, with 0 as the default, so a never-activated
			// install always enters the activation path.
			if (activatedDate < System.currentTimeMillis()) {
				Intent activationIntent = new Intent("com.tf.intent.action.ACTIVATE");
				activationIntent.addCategory("com.tf.intent.category.1DRIVE");
				PackageManager pm = getPackageManager();
				List<ResolveInfo> list = pm.queryIntentActivities(activationIntent, PackageManager.MATCH_DEFAULT_ONLY);
				// With no activity able to handle activation, an upgrade dialog is shown instead
				// and any outcome finishes the launcher.
				if (list.isEmpty()) {
					UpgradeDialog.show(this, 8, new UpgradeListener() {
						
						@Override
						public void onConfirm() {
							finish();
						}
						
						@Override
						public void onCancel() {
							finish();
						}
					});
					return;
				}
				// Kept so onActivityResult can launch the target once activation succeeds; the
				// launcher stays open until then.
				pendingIntent = intent;
				startActivityForResult(activationIntent, TFLINTENT_REQUEST_ACTIVATE);
				return;
			}
		}
		
		pendingIntent = intent;
		startTargetActivity();
		finish();
	}
	
	/**
	 * Returns true when fonts initialize or the native libraries are unavailable. On failure it
	 * starts InitializeFontActivity and returns false, so onCreate waits and onActivityResult
	 * re-delivers the intent on success.
	 */
	private boolean initializeFonts(){
		boolean res = false;
		if(fontsReady){
			if(AndroidFontExtracter.getInstance() == null){
				AndroidFontExtracter.setInstance(new AndroidFontExtracter(this));
			}
			
			// The trailing separator is added before the path is passed to both the font manager
			// and the font initializer activity.
			String fontStoragePath = StorageUtil.getFontStoragePath()+"/";
			if (BuildFlags.isDebug())Log.e("TFLauncherActivity", "fontStoragePath "+fontStoragePath);
			res = AndroidFontManager.initialize(fontStoragePath);
			
			if (BuildFlags.isDebug())Log.e("TFLauncherActivity", "AndroidFontManager.initialize : return "+res +" : "+fontStoragePath);
			if(!res){
				Intent intent = new Intent(this, InitializeFontActivity.class);
				intent.putExtra("storage_path", fontStoragePath);
				try{
					startActivityForResult(intent, TFLINTENT_REQUEST_INIT_FONTS);					
				}catch(Exception e){
					e.printStackTrace();
				}			
			}
		}else{
			res = true;
		}
		return res;
	}
	
	/**
	 * Launches pendingIntent and then records file-scheme paths of the current intent as recent
	 * files. getProviderInfo throws when RecentFilesProvider is not declared, so recording is
	 * skipped, and errors while adding the file are swallowed.
	 */
	private void startTargetActivity() {
		if (BuildFlags.isDebug()) Log.d("Thinkdroid", "launch : "+pendingIntent);
		startActivity(pendingIntent);
		//recent file provier
		try {
			PackageManager pm = this.getPackageManager();
			pm.getProviderInfo(new ComponentName(this, RecentFilesProvider.class), PackageManager.GET_META_DATA);
			
			Uri uri = getIntent().getData();
			String scheme = uri.getScheme();
			if (scheme.equalsIgnoreCase("file")) {
				String path = uri.getPath();
				try{
					RecentFilesProvider.addRecentFile(this, path);
				} catch(Exception e){
					;// ignored
				}
			} 
		} catch (PackageManager.NameNotFoundException e) {
			// recent file provider is not installed.
		}
	}
	
	@Override
	public void finish() {
		if (BuildFlags.isDebug()) Log.d("Thinkdroid", "[TFLauncherActivity] finish");
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (BuildFlags.isDebug()) Log.d("Thinkdroid", "[TFLaunhcerActivity] onActivityResult reqCode = " + reqCode + ", resultCode = " + resultCode);
		if ((reqCode == TFLINTENT_REQUEST_ACTIVATE) && (resultCode == RESULT_OK)) {
			//active period after activation is one month
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.MONTH, 1);
			
			ActivationPrefs.getInstance(this).preferences.edit().putLong("drive_activate_date", calendar.getTimeInMillis()).commit();
			startTargetActivity();
			finish();

		} else if ((reqCode == TFLINTENT_REQUEST_INIT_FONTS) && (resultCode == RESULT_OK)) {
			Intent originIntent = getIntent();
			Log.d("Thinkdroid", "[TFLaunhcerActivity] onActivityResult reqCode = " + reqCode 
					+ ", resultCode = " + resultCode + ", originalIntent = " + originIntent);
			deliverIntent(originIntent);
		} else if ((reqCode == TFLINTENT_REQUEST_INIT_FONTS) && (resultCode == RESULT_CANCELED)) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// initialize class name variables
		// activities are identified by the text of their android:description
		packageName = getPackageName();
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] acts = pi.activities;
			for (ActivityInfo activityInfo : acts) {
				int resId = activityInfo.descriptionRes;
				// Activities without a description resource are skipped; only those whose
				// description matches a launcher key are recorded.
				if (resId != 0) {
					String desc = getString(resId);
					if (desc.equalsIgnoreCase(launcherKeys[0])) {
						calcActivity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[1])) {
						calc2Activity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[2])) {
						calc3Activity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[3])) {
						showActivity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[4])) {
						show2Activity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[5])) {
						show3Activity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[6])) {
						writeActivity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[7])) {
						write2Activity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[8])) {
						write3Activity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[9])) {
						pdfActivity = activityInfo.name;
					} else if (desc.equalsIgnoreCase(launcherKeys[10])) {
						hwpViewerActivity = activityInfo.name;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (BuildFlags.isDebug()) e.printStackTrace();
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.f_Processing));
		progressDialog.setCancelable(true);
		
		handler = new Handler();
		// IntentLoader shares the progress dialog and handler; deliverIntent later runs it for
		// content URIs that need copying.
		intentLoader = new IntentLoader(this, progressDialog, handler);
		
		alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.warning)
				.setMessage(R.string.f_need_to_insert_a_sd).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).create();
					
		// On failure the method has already shown a dialog that finishes the activity, so creation
		// simply stops here.
		if (checkAvailableExternalMemorySize(this, (20 * 1024 * 1024)) == false) {	//need to lease 20 MB at least.
			return;
		}

		if (BuildFlags.isDebug()) Log.d("TFLauncherActivity", "[TFLauncherActivity] intent = " + intent);
		// When fonts are not ready, delivery waits for InitializeFontActivity's result in
		// onActivityResult.
		if (initializeFonts()) {
			deliverIntent(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (BuildFlags.isDebug()) Log.d("TFLauncherActivity", "[TFLauncherActivity] onDestroy()");
		super.onDestroy();
	}

	/**
	 * Request codes that onActivityResult uses to tell the activation result from the font-setup
	 * result.
	 */
	public static final int TFLINTENT_REQUEST_ACTIVATE = 1000;
	public static final int TFLINTENT_REQUEST_INIT_FONTS = 2000;
}
