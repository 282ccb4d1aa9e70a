/*
 * Cancels the owning AppUpdater's progress dialog if it is showing and logs any exception raised
 * by that check or cancel instead of propagating it.
 */
package com.tf.thinkdroid.common.util;

import android.util.Log;

final class DismissAndCallbackTask implements Runnable {
    private final AppUpdater owner;
    private final UpdateCallback callback;
    
    DismissAndCallbackTask(AppUpdater Owner, UpdateCallback callback) {
        this.owner = Owner;
        this.callback = callback;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void run() {
        try {
            // The showing check and the cancel sit together inside the try, so failures from
            // either are only logged.
            if (this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.cancel();
            }
        } catch (Exception ex) {
            Log.e("UPDATER_RSM", ex.getMessage());
        }
        
        if (!this.owner.isActivityFinishing() && this.callback != null) {
            // No further action is taken here.
        }
    }
}
