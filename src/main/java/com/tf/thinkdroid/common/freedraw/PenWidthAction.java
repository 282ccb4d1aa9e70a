/*
 * One class serves three width controls. The constructor maps the id to widthMode 0 for down, 1
 * for a direct pick and 2 for up. doIt then takes the direct value, or steps the popup's current
 * value by 0.25 within the range 0.25 to 32, and applies it to the scribble pad.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupHost;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.R;

public final class PenWidthAction extends ActionEventUtils {
    private int widthMode = 1;
    final FreeDrawActivity owner;

    public PenWidthAction(FreeDrawActivity spopup, ActionFrameWorkActivity parent, int id) {
        super(parent, id);
        owner = spopup;
        // An unrecognized id keeps the default mode 1, a direct pick.
        if (id == R.id.freedraw_pen_width_down)
            widthMode = 0;
        else if (id == R.id.freedraw_pen_width)
            widthMode = 1;
        else if (id == R.id.freedraw_pen_width_up)
            widthMode = 2;
    }

    /**
     * Reads the width text shown in the owner's popup; text that does not parse yields 0.
     */
    private float readWidthValue() {
        PopupManager popManagerV2 = (PopupManager) ((SPopupHost) getActivity()).getSPopupManagerV2();
        NumberGalleryItem item = (NumberGalleryItem) popManagerV2.getPopup(owner.mSPopupID).getItem(R.id.freedraw_pen_width);
        float width = 0.0f;
        try {
            width = Float.parseFloat(item.getValueText());
        } catch (NumberFormatException e) {
        }
        return width;
    }
    
    @Override
    protected final void doIt(ActionContext context) {
        String s = (String)getExtraSelected(context);
        float w;
        // The picked string is parsed as the width; if it does not parse, the width becomes 0.
        if (widthMode == 1) {
            w = 0.0f;  //default
            try {
                w = Float.parseFloat(s);
            } catch (NumberFormatException e) {
            }
        }else if (widthMode == 0) {
            float v = readWidthValue();
            // For example, 0.4 becomes 0.15 and is raised to the 0.25 floor.
            w = (float) (v - 0.25);
            if (w < 0.25f)
                w = 0.25f;  //min
        }else if (widthMode == 2) {
            float v = readWidthValue();
            // For example, 31.9 becomes 32.15 and is cut to 32; an unreadable current value of 0
            // steps up to 0.25.
            w = (float) (v + 0.25);
            if (w > 32.0f)
                w = 32.0f;  //max
        }else {
            w = 0.0f;
        }
        // The pen width is changed even when parsing produced 0.
        owner.mScribblePad.setLineWidth(w);
        owner.updateSPopup(FreeDrawActivity.UPDATE_WIDTH);
    }
}
