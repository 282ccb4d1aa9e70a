/*
 * Dialog click listener that starts the owner's comment text edit activity whichever button fires
 * it.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AbstractWriteActivity owner;

    ConfirmClickListener(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.startWriteCommentTextEditActivity();
    }
}
