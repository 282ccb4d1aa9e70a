package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The shape tab of the popup list: its fill and border colour rows, its line width row, its
 * effect and shadow rows and its picture style row open their pages. The id of the picture style
 * header is kept as the list gave it.
 */
public final class FormatPopupController$27 implements ItemSelectedListener {
    final FormatPopupController controller;
    final DepthContent lineWidthContent;
    final int imageStyleHeaderId;

    public FormatPopupController$27(FormatPopupController controller, DepthContent lineWidthContent, int imageStyleHeaderId) {
        this.controller = controller;
        this.lineWidthContent = lineWidthContent;
        this.imageStyleHeaderId = imageStyleHeaderId;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == 2131296971) {
            controller.showContentAt(controller.itemIds[166]);
        } else if (id == 2131296972) {
            controller.showContentAt(controller.itemIds[172]);
        } else if (id == 2131296973) {
            controller.showContentAt(lineWidthContent.getId());
        } else if (id == 2131296977) {
            controller.showContentAt(controller.itemIds[175]);
        } else if (id == 2131296986) {
            controller.showContentAt(controller.itemIds[178]);
        } else if (id == 2131297040) {
            controller.showContentAt(controller.itemIds[184]);
        }
    }
}
