/*
 * Runs each time the start-position dialog appears. It styles both buttons and makes focus move
 * down from the current-position option to Cancel. It checks the default option, so each showing
 * starts at the default choice.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;
import android.widget.RadioButton;

final class StartPositionShowListener implements DialogInterface.OnShowListener {
    private final RadioButton defaultRadio;
    private final StartPositionDialogAction owner;

    StartPositionShowListener(StartPositionDialogAction owner, RadioButton defaultRadio) {
        this.owner = owner;
        this.defaultRadio = defaultRadio;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // getButton returns the buttons only once the dialog has been shown, so this styling
        // happens here rather than when the dialog is built.
        owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.tf_show_wg_home_dialog_btn_bg);
        owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.tf_show_wg_home_dialog_btn_bg);
        owner.dialog.findViewById(R.id.show_option_start_position_current).setNextFocusDownId(owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getId());
        defaultRadio.setChecked(true);
    }
}
