/*
 * Switches the free-draw pen type according to which button fired. It records the type's index in
 * the static SELECTED_PEN_TYPE, loads that type's saved color, width and cap from owner.mPenInfos,
 * and applies all three to the scribble pad before refreshing the popup.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Paint;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.R;

public final class PenTypeAction extends ActionEventUtils {
    final FreeDrawActivity owner;

    public PenTypeAction(FreeDrawActivity spopup, ActionFrameWorkActivity parent, int id) {
        super(parent, id);
        owner = spopup;
    }

    @Override
    protected final void doIt(ActionContext context) {
        int id = getActionID();

        // Pen, brush and highlighter map to indexes 0, 1 and 2; any other id leaves the previous
        // type in place.
        if (id == R.id.freedraw_pen_type_pen) {
            FreeDrawActivity.SELECTED_PEN_TYPE = 0;
        }else if (id == R.id.freedraw_pen_type_brush) {
            FreeDrawActivity.SELECTED_PEN_TYPE = 1;
        }else if (id == R.id.freedraw_pen_type_highlighter) {
            FreeDrawActivity.SELECTED_PEN_TYPE = 2;
        }
        
        // The shared static index chooses which stored PenInfo is read.
        PenInfo penInfo = (PenInfo) owner.mPenInfos.get(FreeDrawActivity.SELECTED_PEN_TYPE);
        int color = penInfo.color;
        float width = penInfo.width;
        Paint.Cap cap = penInfo.cap;

        owner.updatePenType(owner.spopup, FreeDrawActivity.SELECTED_PEN_TYPE);
        owner.mScribblePad.setLineColor(color);
        owner.mScribblePad.setLineWidth(width);
        owner.mScribblePad.setLineCap(cap);

        // A single update refreshes the color, width and cap parts of the popup together.
        owner.updateSPopup((FreeDrawActivity.UPDATE_COLOR + FreeDrawActivity.UPDATE_WIDTH + 
                            FreeDrawActivity.UPDATE_CAP));
    }
}
