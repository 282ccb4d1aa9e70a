/*
 * Runnable holding the owner activity; each run checks the activity's finishing and destroyed
 * state.
 */
package com.tf.thinkdroid.write.ni.viewer;

class FinishCheckRunnable implements Runnable {
    final AbstractWriteActivity owner;

    FinishCheckRunnable(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        if(!this.owner.isFinishing() && this.owner.isDestroyed()) {
            ;
        }

    }
}
