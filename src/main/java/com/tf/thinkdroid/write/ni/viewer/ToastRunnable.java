/*
 * Shows the given message as a short toast on the owning activity, keeping it in the owner's
 * mToast field so the next run can cancel it.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.widget.Toast;

import com.tf.thinkdroid.common.util.ExtendedToast;

class ToastRunnable implements Runnable {
    final AbstractWriteActivity owner;
    final String message;

    ToastRunnable(AbstractWriteActivity activity, String message) {
        this.owner = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A toast still showing is cancelled first, so the new message replaces it.
        if(this.owner.mToast != null) {
            this.owner.mToast.toast.cancel();
            // Both branches store the new toast in owner.mToast, which the next run reads.
            this.owner.mToast = ExtendedToast.makeText(this.owner, this.message, Toast.LENGTH_SHORT);
            this.owner.mToast.show();
        } else {
            this.owner.mToast = ExtendedToast.makeText(this.owner, this.message, Toast.LENGTH_SHORT);
            this.owner.mToast.show();
        }

    }
}
