/*
 * Starts text editing of the first shape in the editor's shape range by firing
 * "shapeTextEditStarted" on the active sheet with that shape as the new value. This happens only
 * for a shape that CalcImageUtil counts as simple; any other shape is left as it is.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.util.CalcImageUtil;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An action class for editing a shape's text. 
 *
 */
public final class ShapeTextEditAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public ShapeTextEditAction(TFActivity activity, int id) {
        super(activity, R.id.shape_text);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        CalcSheet sheet = getEditorActivity().getBook().getActiveSheet();
        
        // Only the shape at index 0 is considered, even when several are selected.
        IShape shape = getEditorActivity().getShapeRange().getShape(0);
        if (CalcImageUtil.isSimpleShape(shape)) {
            firePropertyChange(sheet, "shapeTextEditStarted", null, shape);
        }
    }
}
