package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.R;

/**
 * The page of the picture style of the selected shapes: picking on it applies it (the item's action); when
 * the page is put away, the row of the format list that opened it shows the value picked (the two
 * items share their id).
 */
public final class FormatPopupController$26 implements OnPopupListener {
    final FormatPopupController controller;

    public FormatPopupController$26(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        DepthContent content = controller.popupManager.getDepthContent(controller.itemIds[184]);
        ActionItem2 picked = content == null ? null : content.findItem(R.id.calc_edit_chart_delete);
        if (picked != null && picked.getSelected() != null) {
            controller.mainPanel.setValue(R.id.calc_edit_chart_delete, picked.getSelected());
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
