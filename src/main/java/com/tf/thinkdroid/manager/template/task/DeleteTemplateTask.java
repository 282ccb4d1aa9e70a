/*
 * Deletes the files of the given templates on a background thread while a progress dialog is
 * shown, then hands the same array to the registered callback. onPreExecute shows the dialog.
 * doInBackground removes each template's local file, its extracted file and the extracted file's
 * parent directory. onPostExecute notifies the callback, if one is set, and then dismisses the
 * dialog.
 */
package com.tf.thinkdroid.manager.template.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.ManagerUtils;

import java.io.File;

public final class DeleteTemplateTask extends AsyncTask<TemplateInfo, Integer, TemplateInfo[]> {
    private Activity activity;
    private TemplateTaskCallback callback;

    public DeleteTemplateTask(Activity activity) {
        this.activity = activity;
    }

    public final void setCallback(TemplateTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final TemplateInfo[] doInBackground(TemplateInfo... params) {
        for (TemplateInfo info : params) {
            File file = new File(info.localPath);
            if (file.exists()) {
                file.delete();
            }
            file = new File(info.extractPath);
            if (file.exists()) {
                file.delete();
            }
            // The parent is taken from the extract path, so the folder holding the extracted file
            // is removed as well; File.delete removes a directory only when it is already empty.
            File parent = file.getParentFile();
            if (parent.exists()) {
                parent.delete();
            }
        }
        return params;
    }

    @Override
    protected final void onPostExecute(TemplateInfo[] params) {
        if (this.callback != null) {
            this.callback.onTemplatesDeleted(params);
        }
        ManagerUtils.dismissProgressDialog(this.activity.getFragmentManager());
    }

    @Override
    protected final void onPreExecute() {
        ManagerUtils.showProgressDialog(this.activity.getFragmentManager(), null, this.activity.getString(R.string.file_manager_delete_templates));
    }
}
