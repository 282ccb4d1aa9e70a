package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.R;

/**
 * The page of the chart types of the insert tab: picking one inserts a chart of that type (the
 * item's action); when the page is put away, the chart row of the insert tab that opened it shows
 * the value picked (the two items share their id).
 */
public final class FormatPopupController$16 implements OnPopupListener {
    final FormatPopupController controller;

    public FormatPopupController$16(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        DepthContent content = controller.popupManager.getDepthContent(controller.itemIds[150]);
        ActionItem2 picked = content == null ? null : content.findItem(R.id.show_action_insert_chart);
        if (picked != null && picked.getSelected() != null) {
            controller.subPanel.setValue(R.id.show_action_insert_chart, picked.getSelected());
        }
    }

    @Override
    public final void onPopupShown(int eventSource) {
    }

    @Override
    public final void onPopupDocked(int eventSource) {
    }

    @Override
    public final void onPopupUndocked(int eventSource) {
    }
}
