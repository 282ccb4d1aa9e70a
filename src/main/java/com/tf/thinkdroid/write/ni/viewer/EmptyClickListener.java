/*
 * Dialog click listener with an empty onClick, so a button given it only gets the dialog's own
 * dismissal.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final AbstractWriteActivity owner;

    EmptyClickListener(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
