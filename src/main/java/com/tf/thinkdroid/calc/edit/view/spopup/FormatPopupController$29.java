package com.tf.thinkdroid.calc.edit.view.spopup;

import android.view.View;
import android.widget.TextView;

/**
 * A title box of the chart options and axes pages (the chart's, an axis'): when it loses the focus,
 * the title typed is given to the selected chart (the box's action, with the text).
 */
public final class FormatPopupController$29 implements View.OnFocusChangeListener {
    final FormatPopupController controller;

    public FormatPopupController$29(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            controller.activity.performAction(v.getId(), ((TextView) v).getText().toString());
        }
    }
}
