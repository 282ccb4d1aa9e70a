/*
 * Copies a chosen template into a new numbered file and opens it in an editor through an
 * ACTION_EDIT intent. prepareTemplateFile builds the target name from the template type and picks
 * a free number. It copies from a raw resource, an asset or a file, depending on sourceType, and
 * returns null on failure. It also stores fileType and templateName, which openInEditor reads, so
 * it must run first. openTemplate does this on the caller's thread; run as an AsyncTask, the work
 * sits between a progress dialog and either the editor launch or an error toast with a list
 * reload.
 */
package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.template.TemplateFragment;
import com.seltatec.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OpenTemplateTask extends AsyncTask<TemplateInfo, Integer, File> {
    private Activity activity;
    /**
     * Copied from sourceType by prepareTemplateFile; openInEditor treats 0 as a blank new document
     * and any other value as a named template.
     */
    private int fileType;
    private String templateName;

    public OpenTemplateTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Type 0 adds only the "newfile" flag; any other type passes the template title and the
     * "templatefile" flag so the editor knows its origin.
     */
    private void openInEditor(File file, int type) {
        String ext = StorageUtil.getExtension(file.getName());
        ProductUtils.isSupportedFile(ext);
        String mimeType = MimeTypes.getMimeType(ext);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        if (type == 0) {
            intent.putExtra("newfile", true);
        } else {
            intent.putExtra("templatefile_name", templateName);
            intent.putExtra("templatefile", true);
        }
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        try {
            // With the build flag off, the intent is limited to this app's own package; the
            // "Activity not found" toast appears only when the flag is on, so otherwise a missing
            // editor fails silently.
            if (!BuildFlags.isEnabled()) {
                intent.setPackage(activity.getPackageName());
            }
            activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            if (BuildFlags.isEnabled()) {
                Toast.makeText(activity, "Activity not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    private File prepareTemplateFile(TemplateInfo params) {
        boolean error = false;
        File targetfile = null;
        InputStream instream = null;
        OutputStream outstream = null;
        this.fileType = params.sourceType;
        this.templateName = params.title;
        String tempPath = this.activity.getCacheDir().getAbsolutePath();
        // With the build flag on, the copy goes to shared storage, otherwise into the app cache; a
        // trailing slash is ensured so the file name can be appended directly.
        String templatePath = BuildFlags.isEnabled() ? StorageUtil.getStorageDir() : tempPath;
        if (!templatePath.endsWith("/")) {
            templatePath = templatePath + "/";
        }
        String fileName = "";
        String type = params.type;
        if (type.equalsIgnoreCase("write")) {
            // Source type 0 gets the default OOXML extension; other types keep the title's
            // extension, so a calc title "Budget.xls" yields the localized new-spreadsheet name
            // plus ".xls".
            String extension = params.sourceType == 0 ? "docx" : StorageUtil.getExtension(params.title);
            fileName = this.activity.getString(R.string.main_create_page_new_text) + "." + extension;
        } else if (type.equalsIgnoreCase("calc")) {
            String extension = params.sourceType == 0 ? "xlsx" : StorageUtil.getExtension(params.title);
            fileName = this.activity.getString(R.string.main_create_page_new_spsheet) + "." + extension;
        } else if (type.equalsIgnoreCase("show")) {
            String extension = params.sourceType == 0 ? "pptx" : StorageUtil.getExtension(params.title);
            fileName = this.activity.getString(R.string.main_create_page_new_present) + "." + extension;
        }
        File newfile;
        String newname;
        int i = 1;
        // Find a numbered file name that is free or can be overwritten
        while (true) {
            // Trace: path "/cache/" and name "New.docx" give "/cache/New.docx", and the counter is
            // inserted before the last dot, giving "/cache/New1.docx". If that file exists and
            // cannot be deleted, the next pass tries "New2.docx".
            newname = (templatePath + fileName).replace('\n', ' ');
            String ext = StorageUtil.getExtension(newname);
            boolean name_ext = ext.length() > 0;
            int pos = newname.lastIndexOf('.');
            if (pos > 0) {
                newname = newname.substring(0, pos);
            }
            newname.trim();
            if (name_ext) {
                newname = newname + "." + ext;
            }
            pos = newname.lastIndexOf(".");
            newname = new StringBuilder(newname.length() + 3).append(newname.substring(0, pos)).append(String.valueOf(i)).append(newname.substring(pos, newname.length())).toString();
            newfile = new File(newname);
            // An existing file of the same name is deleted and its name reused; the counter grows
            // only when that delete fails.
            if (!newfile.exists() || newfile.delete()) {
                break;
            }
            i++;
        }
        targetfile = new File(newname);
        try {
            // For source type 0, only "write" has a bundled raw resource; for calc or show no
            // stream opens, and the returned file is neither created nor filled here.
            if (params.sourceType == 0) {
                String fileClassName = params.type;
                int resId = -1;
                if (fileClassName.equalsIgnoreCase("write")) {
                    resId = R.raw.sample;
                }
                if (resId > 0) {
                    targetfile.createNewFile();
                    instream = this.activity.getResources().openRawResource(resId);
                }
            } else if (params.sourceType == 1) {
                targetfile.createNewFile();
                instream = this.activity.getResources().getAssets().open(params.localPath);
            } else if (params.sourceType == 2 || params.sourceType == 4) {
                targetfile.createNewFile();
                instream = new FileInputStream(params.localPath);
            }
            if (instream != null) {
                outstream = new FileOutputStream(targetfile);
                IoUtils.copy(instream, outstream);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            error = true;
            if (targetfile.exists()) {
                targetfile.delete();
            }
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (error) {
            targetfile = null;
        }
        return targetfile;
    }

    /**
     * Runs on the caller's thread without the progress dialog; a null result shows the
     * invalid-template toast.
     */
    public final void openTemplate(TemplateInfo info) {
        File file = prepareTemplateFile(info);
        if (file == null) {
            Toast.makeText(this.activity, R.string.error_invalid_template, Toast.LENGTH_SHORT).show();
        } else {
            openInEditor(file, this.fileType);
        }
    }

    @Override
    protected final File doInBackground(TemplateInfo... params) {
        // Only the first template is handled, so execute needs at least one argument.
        return prepareTemplateFile(params[0]);
    }

    @Override
    protected final void onPostExecute(File result) {
        // The dialog is dismissed before either branch so it never stays up.
        ManagerUtils.dismissProgressDialog(this.activity.getFragmentManager());
        if (result == null) {
            Toast.makeText(this.activity, R.string.error_invalid_template, Toast.LENGTH_SHORT).show();
            // On failure, the template list is reloaded only if the fragment tagged
            // "TemplateFragment" is still attached to the activity.
            TemplateFragment templateFragment = (TemplateFragment) this.activity.getFragmentManager().findFragmentByTag("TemplateFragment");
            if (templateFragment != null && templateFragment.isAdded()) {
                templateFragment.reloadList();
                return;
            }
            return;
        }
        openInEditor(result, this.fileType);
    }

    @Override
    protected final void onPreExecute() {
        ManagerUtils.showProgressDialog(this.activity.getFragmentManager(), null, this.activity.getString(R.string.common_progress_msg));
    }
}
