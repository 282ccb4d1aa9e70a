/*
 * View click listener that dismisses the dialog passed to its constructor, whichever view was
 * clicked.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AbstractWriteActivity owner;
    final Dialog exitDialog;
    DismissClickListener(AbstractWriteActivity activity, Dialog dialog) {
        this.owner = activity;
        this.exitDialog = dialog;
    }

    public void onClick(View view) {
        this.exitDialog.dismiss();
    }
}
