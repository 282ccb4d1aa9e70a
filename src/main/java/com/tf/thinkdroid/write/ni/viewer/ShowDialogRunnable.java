/*
 * Runnable that creates a new dialog from the stored builder and shows it, giving a fresh dialog
 * on each run.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable {
    final AbstractWriteActivity owner;
    final AlertDialog.Builder builder;

    ShowDialogRunnable(AbstractWriteActivity activity, AlertDialog.Builder alertBuilder) {
        this.owner = activity;
        this.builder = alertBuilder;
    }

    @Override
    public void run() {
        this.builder.create().show();
    }
}
