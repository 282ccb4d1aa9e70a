/*
 * Reports whether the editor's cell edit view is out of sight. The result is true unless the
 * activity is a CalcEditorActivity whose cell edit view exists and is VISIBLE, so the plain viewer
 * always reads true.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditTextView;

/**
 * A controller that check if the cell edit view is hidden.
 */
public final class CellEditHiddenController extends EditorCtrlBase {
    
    public CellEditHiddenController(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean check() {
        boolean result = true;
        if (activity instanceof CalcEditorActivity) {
            CellEditTextView cellEditView = ((CalcEditorActivity)activity).getCellEditView();
            // INVISIBLE and GONE both count as hidden, and a missing view counts as hidden too.
            result = (cellEditView == null || cellEditView.getVisibility() != View.VISIBLE);
        }
        return result;
    }
    
}
