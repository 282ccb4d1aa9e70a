package com.tf.thinkdroid.calc.edit.view.spopup;

import android.view.View;
import android.widget.TextView;

/**
 * The chart title box of the chart options page: when it loses the focus, the title typed is given
 * to the selected chart (the box's action, with the text).
 */
public final class FormatPopupController$29 implements View.OnFocusChangeListener {
    final FormatPopupController controller;

    public FormatPopupController$29(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            controller.activity.performAction(2131296327, ((TextView) v).getText().toString());
        }
    }
}
