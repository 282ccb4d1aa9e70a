/*
 * Moves a batch of file items to one destination in the background, showing determinate progress
 * in a ProgressDialogFragment found by a fixed tag. setDestination supplies the destination passed
 * to every move. onPreExecute shows or reuses the dialog and makes this task its cancel listener.
 * moveFiles publishes done/total pairs that onProgressUpdate writes into the dialog, and
 * onPostExecute or onCancelled informs the MoveCallback and dismisses the dialog.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

public final class MoveTask extends AsyncTask implements DialogInterface.OnCancelListener {
    private Context context;
    private Fragment fragment;
    private FileOperations operator;

    private String name;
    /**
     * done counts processed items, failed ones included; total is the batch size.
     */
    private int done;
    private int total;

    private MoveCallback callback;

    public MoveTask(Context context, Fragment fragment, FileOperations operator) {
        this.context = context;
        this.fragment = fragment;
        this.operator = operator;
    }

    private Boolean moveFiles(FileItem... files) {
        total = files.length;

        // The first update, with 0, sets the dialog's maximum before any item is moved.
        publishProgress(new Integer[]{0, total});

        boolean result = true;
        for (FileItem item : files) {
            if(isCancelled() == false) {
                try {
                    operator.moveFile(item.file, name);
                } catch(FileException e) {
                    // A failure marks the whole result false, but the loop goes on with the
                    // remaining items.
                    result = false;
                }
                done++;
                // With 3 items where the second fails, the dialog sees 0/3, 1/3, 2/3 and 3/3, and
                // the callback gets false.
                publishProgress(new Integer[]{done, total});
            } else {
                // Items after a cancellation are skipped; a move already under way is not undone.
                break;
            }
        }
        return result;
    }

    public final void setCallback(MoveCallback callback) {
        this.callback = callback;
    }

    public final void setDestination(String dest) {
        this.name = dest;
    }

    protected final Object doInBackground(Object[] params) {
        return moveFiles((FileItem[])params);
    }

    public final void onCancel(DialogInterface dialog) {
        // Cancelling the dialog cancels the task, so onCancelled runs instead of onPostExecute.
        cancel(true);
    }

    protected final void onCancelled() {
        if(callback != null) {
            callback.onAborted();
        }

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
        if(callback != null) {
            callback.onMoveFinished(result.booleanValue());
        }

        if(fragment.isAdded()) {
            FragmentManager fm = fragment.getFragmentManager();
            ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
            if(dialog != null && dialog.isAdded() == true) {
                dialog.dismiss();
            }
        }
    }

    protected final void onPreExecute() {
        if(fragment.isAdded()) {
            final FragmentManager fm = fragment.getFragmentManager();
            ProgressDialogFragment dialog = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
            if(dialog == null) {
                dialog = new ProgressDialogFragment();
            }

            Bundle arguments = new Bundle();
            arguments.putInt("titleResId", R.string.MSG_OPEN_OPERATION_MOVE);
            arguments.putBoolean("indeteminate", false);

            dialog.setArguments(arguments);
            dialog.setOnCancelListener(this);
            dialog.show(fm, "ProgressDialogFragment");

            // done restarts at zero so that progress counts from the first item of this run.
            done = 0;
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        Integer[] data = (Integer[])values;
        int value = data[0];
        int max = data[1];

        FragmentManager fm = fragment.getFragmentManager();
        // getFragmentManager can be null once the fragment is detached, so the lookup is skipped
        // then.
        ProgressDialogFragment dialog = fm == null ? null : (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");
        if(dialog != null && dialog.isAdded() == true) {
            dialog.setProgress(value);
            dialog.setMax(max);
        }
    }
}
