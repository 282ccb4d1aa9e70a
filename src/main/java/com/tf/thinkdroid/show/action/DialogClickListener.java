/*
 * Positive-button listener that asks its owner for the dialog's value through getDialogResult and
 * passes it to finishWithResult.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final DialogAction owner;

    DialogClickListener(DialogAction dialogAction) {
        this.owner = dialogAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	Object result = owner.getDialogResult((AlertDialog) dialog);
    	this.owner.finishWithResult(result);
    }
}
