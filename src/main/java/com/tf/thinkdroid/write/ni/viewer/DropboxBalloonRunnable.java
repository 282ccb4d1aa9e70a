/*
 * Re-shows the owner's cloud-login balloon: it dismisses the current balloon and asks the utility
 * class for a fresh one. The editor variant, which also takes the stored orientation, is used in
 * editor mode, and the viewer variant otherwise.
 */
package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

class DropboxBalloonRunnable implements Runnable {
    final AbstractWriteActivity owner;
    final int orientaion;
    DropboxBalloonRunnable(AbstractWriteActivity activity, int i) {
        this.owner = activity;
        this.orientaion = i;
    }

    @Override
    public void run() {
        if(this.owner.isEditor()) {
            this.owner.dropboxBalloon.dismiss();
            SamsungUtils.showDropboxBalloonForEditor(this.owner, this.owner.isDropBoxLogin(), 0, this.owner.fullScreener, this.orientaion, true);
        } else {
            this.owner.dropboxBalloon.dismiss();
            SamsungUtils.showDropboxBalloon(this.owner, this.owner.isDropBoxLogin(), 3, this.owner.fullScreener, true);
        }

    }
}
