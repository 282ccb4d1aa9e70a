/*
 * Cancels the owning AppUpdater's progress dialog when it is showing, logging rather than
 * propagating any exception raised on the way.
 */
package com.tf.thinkdroid.common.util;

import android.util.Log;

final class DismissDialogTask implements Runnable {
    private final AppUpdater owner;
    
    DismissDialogTask(AppUpdater Owner) {
        this.owner = Owner;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void run() {
        try {
            if (this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.cancel();
            }
        } catch (Exception ex) {
            Log.e("UPDATER_RHP", ex.getMessage());
        }
    }
}
