/*
 * Decrements the owner class's static instance count when run and logs the new value. Once the
 * count is zero or below, and only if the owner's font-init flag is set, it ends the whole process
 * with System.exit(0).
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.util.Log;

class InstanceCountRunnable implements Runnable {
    final AbstractWriteActivity owner;

    InstanceCountRunnable(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        --AbstractWriteActivity.INSTANCE_COUNT;
        Log.d("AbstractWriteActivity", "onDestory - Handler - INSTANCE_COUNT = " + AbstractWriteActivity.INSTANCE_COUNT);
        if(AbstractWriteActivity.INSTANCE_COUNT <= 0) {
            Log.d("AbstractWriteActivity", "onDestory - Handler - INSTANCE_COUNT is 0. System.exit()");
            if(this.owner.mInitFont) {
                System.exit(0);
            }
        }

    }
}
