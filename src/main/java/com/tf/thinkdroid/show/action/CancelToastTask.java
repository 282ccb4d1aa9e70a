/*
 * Runnable, posted after a toast is shown, that cancels that toast; the stored action field is
 * never read.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

final class CancelToastTask implements Runnable {
    final FindAction action;
    final Toast toast;

    CancelToastTask(FindAction findAction, final Toast toast) {
        this.action = findAction;
        this.toast = toast;
    }

    @Override
    public final void run() {
        this.toast.cancel();
    }
}
