/*
 * Runs a rename request for one file in the background behind a progress dialog and reports a
 * boolean outcome. Before execute, setFile names the file and setCallback sets the listener; the
 * first execute parameter is the new name. renameFile hands the file and the new name to the
 * FileOperations operator. onPostExecute passes the result on and dismisses the dialog.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.file.ManagedFile;

public final class RenameTask extends AsyncTask {
    private Context context;
    private Fragment fragment;
    private ManagedFile file;
    private FileOperations operator;

    private RenameCallback callback;

    public RenameTask(Context context, Fragment fragment, FileOperations operator) {
        this.context = context;
        this.fragment = fragment;
        this.operator = operator;
    }

    private Boolean renameFile(String... params) {
        String filename = params[0];

        try {
            operator.copyFile(file, filename);
        } catch(FileException e) {
            // A FileException turns into false; other exceptions are not caught.
            return false;
        }

        return true;
    }

    public final void setFile(ManagedFile file) {
        this.file = file;
    }

    public final void setCallback(RenameCallback callback) {
        this.callback = callback;
    }

    protected final Object doInBackground(Object[] params) {
        return renameFile((String[])params);
    }

    protected final void onPostExecute(Object obj) {
        final Boolean result = (Boolean)obj;
        if(callback != null) {
            callback.onResult(result);
        }

        // The dialog is dismissed only while the fragment is attached, since its fragment manager
        // is needed to find it.
        if(fragment.isAdded()) {
            ManagerUtils.dismissProgressDialog(fragment.getFragmentManager());
        }
    }

    protected final void onPreExecute() {
        if(fragment.isAdded()) {
            ManagerUtils.showProgressDialog(fragment.getFragmentManager(),
                    null,
                    R.string.MSG_OPEN_OPERATION_RENAME,
                    context.getString(R.string.MSG_FETCHING)
                    );
        }
    }
}
