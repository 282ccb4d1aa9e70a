/*
 * Trampoline activity that takes an incoming view intent, decides which app should open its data,
 * and relaunches it through AlarmManager before finishing itself. File URIs are checked for
 * existence and, for supported extensions, narrowed to this package with a MIME type derived from
 * the extension. Content URIs get their MIME type from the resolver or, failing that, from the
 * extension of the MediaStore DATA column. Other schemes show an unsupported-file dialog that
 * finishes the activity on OK or cancel.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;

public class OfficeLauncherActivity extends Activity {
    /**
     * Overwritten with getPackageName() on every onCreate, so this initial value only holds before
     * the first launch.
     */
    private static String targetPackage = "com.tf.thinkdroid.pantech";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetPackage = getPackageName();
        Intent intent = getIntent();
        if(intent == null){
        	finish();
        	return;
        }
        
        int flags = intent.getFlags();
        // A launch from recents would replay the old data; instead a bare intent for this activity
        // is scheduled, and since it carries no URI that next onCreate simply finishes at the
        // null-URI check.
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intent = new Intent(this, OfficeLauncherActivity.class);
            scheduleLaunch(intent);
            finish();
            return;
        }
        // Clears the incoming launch flags so they are not carried into the rescheduled launch of
        // the same intent object.
        intent.setFlags(0);

        final Uri uri = intent.getData();
        if (uri == null || uri.getScheme() == null) {
            finish();
            return;
        }

        if (uri.getScheme().equals("file")) {
            final String path = uri.getPath();
            final File file = new File(path);
            if (file.exists()) {
                // Dropping the explicit component lets the intent resolve implicitly; otherwise it
                // would relaunch this launcher again.
                intent.setComponent(null);
                // Despite its name, mimeType holds the file extension here; MimeTypes.getMimeType
                // maps it to a real type below.
                String mimeType = StorageUtil.getExtension(file);
                // if debug mode is on, don't narrow down the scope.
                if (ProductUtils.isSupportedFile(mimeType)) {
                    if(!BuildFlags.isDebugMode()){
                        intent.setPackage(targetPackage);
                    }
                    intent.setDataAndType(uri, MimeTypes.getMimeType(mimeType));
                } else if(ProductUtils.isHwpExtension(mimeType)){
                    // set mime type for hwp
                    intent.setDataAndType(uri, MimeTypes.getMimeType(mimeType));
                }
                // Files that are neither supported nor hwp are still relaunched, with no package
                // restriction and their original type.
                scheduleLaunch(intent);
                finish();
            } else {
                // A file URI pointing at nothing is dropped without any message.
                finish();
            }
        } else if (uri.getScheme().equals("content")) {
            intent.setComponent(null);
            String mimeType = intent.resolveType(getContentResolver());

            if (mimeType == null) {
                // resolve the mime type from the extension of the data column
                final String path;
                // Only the DATA column is requested; its value, when present, is the file path
                // used to guess the type.
                Cursor cur = managedQuery(uri, new String[] { android.provider.MediaStore.MediaColumns.DATA, },
                        null, null, null);
                if (cur != null) {
                    int col = cur.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA);
                    if (col >= 0 && cur.moveToFirst())
                        path = cur.getString(col);
                    else
                        path = null;
                    cur.close();
                } else
                    path = null;
                // The extension is the text after the last dot, e.g. "/sdcard/a.docx" gives
                // "docx"; a path with no dot yields lastIndexOf -1, so the whole path is passed.
                mimeType = path == null ? null : MimeTypes.getMimeType(path.substring(path.lastIndexOf(".") + 1));
            }

            if (mimeType == null) {
                Log.w("OfficeLauncherActivity", "Can not handle this intent.");
                finish();
            } else {
            		// Unlike the file branch, narrowing to this package here ignores debug mode;
            		// only the hwp type is left open to other apps.
            		if(!mimeType.equals("application/hwp"))
                                intent.setPackage(targetPackage);
                    intent.setDataAndType(uri, mimeType);
                Log.v("ReceiveMIME", mimeType==null?"null":mimeType);
                scheduleLaunch(intent);
                finish();
            }
        } else {
            // Reached for any scheme other than file or content.
            String message = String.format(getString(R.string.msg_fileformat_unsupported), "");

            new AlertDialog.Builder(this).setTitle(R.string.title_unsupportedfile).setMessage(message)
                    .setOnCancelListener(new OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }).setPositiveButton(R.string.btn_ok, new Dialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    private void scheduleLaunch(Intent intent) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later launch replaces the extras of a
        // still-pending one instead of adding a second.
        PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An RTC time of 100 ms after the epoch is already past, so the alarm fires at once; the
        // launch thus happens after this activity has finished.
        am.set(AlarmManager.RTC, 100L, appIntent);
    }
}
