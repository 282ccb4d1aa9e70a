/*
 * Deletes a batch of file items in the background behind a progress dialog and reports each
 * successful deletion to a DeleteCallback as it happens. The task implements
 * DialogInterface.OnCancelListener and hands itself to the dialog helper; onCancel cancels the
 * task. At the end it counts failures and sends one summary message to the callback before
 * dismissing the dialog.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ManagerUtils;

public final class DeleteTask extends AsyncTask implements DialogInterface.OnCancelListener {
    private Context context;
    private Fragment fragment;
    private FileOperations operator;
    private FileItem[] files;

    private DeleteCallback callback;

    public DeleteTask(Context context, Fragment fragment, FileOperations operator) {
        this.context = context;
        this.fragment = fragment;
        this.operator = operator;
    }

    private Integer deleteFiles(FileItem... files) {
        // Keeping the array lets onPostExecute compare the failure count with the number of items.
        this.files = files;

        int errcount = 0;
        // The loop stops early once the task is cancelled, leaving later items untouched.
        for(int i = 0; i < this.files.length && isCancelled() == false; i++) {
            final FileItem item = this.files[i];
            try {
                operator.deleteFile(item.file);
                // Only successful deletions are published; a failing item only raises errcount.
                publishProgress(new FileItem[]{item});
            } catch(FileException e) {
                errcount++;
            }
        }
        return errcount;
    }

    public final void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    protected final Object doInBackground(Object[] params) {
        return deleteFiles((FileItem[])params);
    }

    public final void onCancel(DialogInterface dialog) {
        // cancel(true) may interrupt the worker thread; onCancelled then runs instead of
        // onPostExecute and tells the callback.
        cancel(true);
    }

    protected final void onCancelled() {
        if(callback != null) {
            callback.onDeleteCancelled();
        }
    }

    protected final void onPostExecute(Object obj) {
        final Integer errcount = (Integer)obj;
        String message;
        if(errcount > 0) {
            // With 3 items, 3 failures pick MSG_DELETE_FAIL and 1 failure picks
            // MSG_DELETE_FAIL_SOME_FILE.
            if(errcount == files.length) {
                message = context.getString(R.string.MSG_DELETE_FAIL);
            } else {
                message = context.getString(R.string.MSG_DELETE_FAIL_SOME_FILE);
            }
        } else {
            message = context.getString(R.string.MSG_EMPTY_FOLDER);
        }

        if(callback != null) {
            callback.onMessage(message);
        }

        if(fragment.isAdded()) {
            ManagerUtils.dismissProgressDialog(fragment.getFragmentManager());
        }
    }

    protected final void onPreExecute() {
        if(fragment != null && fragment.isAdded()) {
            ManagerUtils.showProgressDialog(fragment.getFragmentManager(),
                    this,
                    R.string.MSG_OPEN_OPERATION_DELETE,
                    context.getString(R.string.MSG_FETCHING)
                    );
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        FileItem[] progress = (FileItem[])values;
        FileItem item = progress[0];

        if(callback != null) {
            callback.onItemDeleted(item);
        }
    }
}
