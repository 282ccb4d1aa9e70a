package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class MultipleShapesControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public MultipleShapesControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if more than one shape is selected.
     */
    @Override
    final protected boolean isAvailable() {
        boolean enable = false;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            ShapeContainer cnt = editor.getShapeRange(); 
            if (cnt != null) {
                // Needs at least two selected shapes. A null shape range or a non-editor activity
                // leaves it disabled.
                enable = cnt.getShapeCount() > 1;
            }
        }
        return enable;
    }
}
