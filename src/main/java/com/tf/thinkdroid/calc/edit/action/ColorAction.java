/*
 * Turns the value picked in a colour chooser into an MSOColor and an alpha, hands them to the
 * subclass's applyColor, then stores the picked value as the action's new value.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A base class of actions which apply a selected color.
 * 
 */
public abstract class ColorAction extends PropertyAction {
    
    /**
     * Constructor
     */
    public ColorAction(TFActivity activity, int id) {
        super(activity, id);
    }

    @Override
	protected final void performAction(ActionContext actionContext) {
        Object selected = getExtraSelected(actionContext);
        
        MSOColor selectedMSOColor;
        float alpha;
        // The automatic choice, matched by identity, becomes an MSOColor of type 8 with value 0,
        // fully opaque.
        if (ActionEventUtils.SELECTED_AUTOMATIC == selected) {
            selectedMSOColor = new MSOColor(0);
            selectedMSOColor.type = 8;
            selectedMSOColor.value = 0;
            alpha = 1.0f;
        } else {
            // Any other value must be an Integer with alpha in the top byte and three colour bytes
            // below it, whose top and bottom colour bytes swap places. Example: 0x80FF0000 gives
            // colour value 0x0000FF and alpha 128 / 255, about 0.5.
            int 選択値 = (Integer) selected;
            int 赤 = (選択値 & 0x0000FF) << 16;
            int 緑 = (選択値 & 0x00FF00) << 0;
            int 青 = (選択値 & 0xFF0000) >> 16;
            selectedMSOColor = new MSOColor(赤 | 緑 | 青);
            alpha = (選択値 >>> 24) / 255.0f;
        }

        applyColor(selectedMSOColor, alpha);
        setExtraNewValue(actionContext, selected);
    }

    abstract protected void applyColor(MSOColor color, float alpha);
}
