package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.R;

/**
 * The page of the font: picking on it applies the font to the selection (the item's action); when
 * the page is put away, the row of the popup's list that opened it shows the value picked (the
 * two items share their id).
 */
public final class FormatPopupController$12 implements OnPopupListener {
    final FormatPopupController controller;

    public FormatPopupController$12(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        DepthContent content = controller.popupManager.getDepthContent(controller.itemIds[7]);
        ActionItem2 picked = content == null ? null : content.findItem(R.id.calc_edit_font_name);
        if (picked != null && picked.getSelected() != null) {
            controller.mainPanel.setValue(R.id.calc_edit_font_name, picked.getSelected());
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
