/*
 * Reports whether the editor's shape edit view is out of sight. The result is true unless the
 * activity is a CalcEditorActivity whose shape edit view exists and is VISIBLE, so the plain
 * viewer always reads true.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

/**
 * A controller that check if the shape edit view is hidden.
 */
public final class ShapeEditHiddenController extends EditorCtrlBase {
    
    public ShapeEditHiddenController(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean check() {
        boolean result = true;
        if (activity instanceof CalcEditorActivity) {
        	CalcShapeEditTextView shapeEditView = ((CalcEditorActivity) activity).getShapeEditView();
            // INVISIBLE and GONE both count as hidden, and a missing view counts as hidden too.
            result = (shapeEditView == null || shapeEditView.getVisibility() != View.VISIBLE);
        }
        return result;
    }
}
