/*
 * Applies the color picked in the popup to the scribble pad and marks it as selected in the popup.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Color;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupHost;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.R;

public final class PenColorAction extends ActionEventUtils {
    final FreeDrawActivity owner;

    public PenColorAction(FreeDrawActivity spopup, ActionFrameWorkActivity parent, int id) {
        // It registers under R.id.freedraw_pen_color whatever id is passed in.
        super(parent, R.id.freedraw_pen_color);
        owner = spopup;
    }

    @Override
    protected final void doIt(ActionContext context) {
        int color = ((Integer)getExtraSelected(context)).intValue();
        // highlighter pen draws half transparent
        if (owner.spopup.getItem(R.id.freedraw_pen_type_highlighter).isSelected()) {
            // Alpha 127 out of 255 is about half; for example, opaque red 0xFFFF0000 becomes
            // 0x7FFF0000, with the RGB channels unchanged.
            color = Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
        }
        
        owner.mScribblePad.setLineColor(color);
        owner.updateSPopup(FreeDrawActivity.UPDATE_COLOR);
        
        PopupManager popman = (PopupManager) ((SPopupHost) this.getActivity()).getSPopupManagerV2();
        ActionItem2 colorItem = popman.findItemById(R.id.freedraw_pen_color);
        if (colorItem != null) {
            // The popup stores the adjusted color, so with the highlighter it shows the
            // translucent value rather than the one that was tapped.
            colorItem.setSelected(Integer.valueOf(color));
        }
    }
}
