package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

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
        if (id == R.id.calc_edit_shape_fill_color) {
            controller.showContentAt(controller.itemIds[166]);
        } else if (id == R.id.calc_edit_shape_line_color) {
            controller.showContentAt(controller.itemIds[172]);
        } else if (id == R.id.calc_edit_text_orientation) {
            controller.showContentAt(lineWidthContent.getId());
        } else if (id == R.id.calc_edit_font_color_0) {
            controller.showContentAt(controller.itemIds[175]);
        } else if (id == R.id.calc_edit_fill_color) {
            controller.showContentAt(controller.itemIds[178]);
        } else if (id == R.id.calc_edit_chart_delete) {
            controller.showContentAt(controller.itemIds[184]);
        }
    }
}
