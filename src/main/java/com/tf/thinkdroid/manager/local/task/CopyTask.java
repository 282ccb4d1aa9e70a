/*
 * Hands each FileItem to the FileOperations, with a set destination, on a background thread,
 * behind a ProgressDialogFragment tagged "ProgressDialogFragment". onPreExecute shows the dialog,
 * and each onDone the operator reports moves the bar on. onPostExecute or onCancelled then tells
 * the CopyCallback and dismisses the dialog. setDestination must be called before execute, since
 * doInBackground reads the destination. Cancelling the dialog clears the operator's selection and
 * cancels the task.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tf.thinkdroid.manager.Callback;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

public final class CopyTask extends AsyncTask implements DialogInterface.OnCancelListener, Callback {
    private Context context;
    private Fragment fragment;
    private FileOperations operator;

    private String destination;
    private int done;
    private int total;

    private CopyCallback callback;

    public CopyTask(Context context, Fragment fragment, FileOperations operator) {
        this.context = context;
        this.fragment = fragment;
        this.operator = operator;
    }

    /**
     * The bar's maximum is the sum of getFileType over the items, published as 0 of that total
     * before any work starts. A failing item makes the result false, but the loop goes on with the
     * rest.
     */
    private Boolean copyFiles(FileItem... files) {
        int count = 0;
        for(FileItem item : files) {
            count += operator.getFileType(item.file);
        }
        total = count;
        publishProgress(new Integer[]{0, total});

        boolean result = true;
        for(FileItem item : files) {
            try {
                // This task is passed as the Callback, so each onDone the operator calls counts
                // toward the bar.
                operator.renameFile(item.file, destination, this);
            } catch(FileException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onDone() {
        // Counts one reported step and sends done of total to the dialog, for example 3 of 5.
        done++;
        publishProgress(new Integer[]{done, total});
    }

    public final void setCallback(CopyCallback callback) {
        this.callback = callback;
    }

    public final void setDestination(String dest) {
        destination = dest;
    }

    protected final Object doInBackground(Object[] params) {
        // The arguments given to execute are cast to FileItem[], so the task must be run with a
        // FileItem array.
        return copyFiles((FileItem[])params);
    }

    public final void onCancel(DialogInterface dialog) {
        operator.clearSelection();
        cancel(true);
    }

    protected final void onCancelled() {
        if(callback != null) {
            callback.onTaskCancelled();
        }

        // The dialog is looked up only while the fragment is attached, because its FragmentManager
        // is needed to find it.
        if(fragment.isAdded()) {
            FragmentManager fm = fragment.getFragmentManager();
            ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
            if(dialog != null && dialog.isAdded() == true) {
                dialog.dismiss();
            }
        }
    }

    protected final void onPostExecute(Object obj) {
        final Boolean result = (Boolean)obj;
        if(this.callback != null) {
            callback.onCopyFinished(result.booleanValue());
        }

        if(fragment.isAdded()) {
            FragmentManager fm = fragment.getFragmentManager();
            ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
            if(dialog != null && dialog.isAdded() == true) {
                try{
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    protected final void onPreExecute() {
        // Reuses a dialog already in the FragmentManager under the tag, or else makes one. The
        // dialog gets determinate progress and this task as its cancel listener.
        if(fragment.isAdded()) {
            final FragmentManager fm = fragment.getFragmentManager();
            ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
            if(dialog == null) {
                dialog = new ProgressDialogFragment();
            }

            Bundle arguments = new Bundle();
            arguments.putInt("titleResId", R.string.MSG_OPEN_OPERATION_COPY);
            arguments.putBoolean("indeteminate", false);

            dialog.setArguments(arguments);
            dialog.setOnCancelListener(this);
            dialog.show(fm, "ProgressDialogFragment");
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        Integer[] data = (Integer[])values;
        int value = data[0];
        int max = data[1];

        // A detached fragment has no FragmentManager, and the update is then dropped.
        FragmentManager fm = fragment.getFragmentManager();
        if(fm == null) {
            return;
        }
        ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
        if(dialog != null && dialog.isAdded() == true) {
            dialog.setProgress(value);
            dialog.setMax(max);
        }
    }
}
