/*
 * Base of the colour actions. The chosen value passes through prepareResult unchanged, and
 * applyAction turns it into an MSOColor and an alpha. The subclass's applyColor then puts them on
 * the targets, and its return value becomes the action's result.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * Base class for the color changing action.
 * 
 * 
 */
public abstract class ColorAction extends ShapeSelectionAction {

    protected ColorAction(ShowEditorActivity activity, int stringId) {
        super(activity, stringId);
    }

    @Override
    protected final Object prepareResult(Object resultObject) {
        return resultObject;
    }

    protected abstract boolean applyColor(List targetList, MSOColor color, float alpha,
            ActionContext actionContext);

    protected abstract int getColorValue();
    
    @Override
    protected final boolean applyAction(List targetList, Object parameter,
            ActionContext actionContext) {
        
        boolean retValue = false;
        
        // A null or empty list, or a null choice, returns false without calling applyColor.
        if (targetList != null && !targetList.isEmpty()) {
            if (parameter == null) {
                return false;
            }
            else {
                MSOColor msoColor;
                float alpha;
                // The automatic choice is matched by reference to the shared marker object. It
                // builds a type 8 colour that holds the value from getColorValue, fully opaque.
                if (ActionEventUtils.SELECTED_AUTOMATIC == parameter) {
                    int value = getColorValue();
                    msoColor = new MSOColor(0);
                    msoColor.type = 8;
                    msoColor.value = value;
                    alpha = 1.0f;
                }
                else {
                    
                    //get selected color; the red and blue bytes are swapped for MSOColor
                    int colorvalue = ((Integer) parameter).intValue();
                    msoColor = new MSOColor((0xff & colorvalue) << 16 | 0 | 0xff00 & colorvalue
                            | (0xff0000 & colorvalue) >> 16);

                    // Any other parameter must be an Integer in ARGB order, e.g. 0x80FF0000 gives
                    // colour value 0x0000FF and alpha 128/255, about 0.502.
                    alpha = (colorvalue >>> 24) / 255f;
                }
                retValue = applyColor(targetList, msoColor, alpha, actionContext);
            }
        }

        return retValue;
    }

}
