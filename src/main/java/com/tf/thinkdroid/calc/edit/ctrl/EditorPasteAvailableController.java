/*
 * Reports the paste flag of the shared CalcSelectionState, but only while the activity is a
 * CalcEditorActivity with a non-null shape range; otherwise the result is false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSelectionState;

/**
 * Reports whether pasting is available while a shape range exists.
 */
public final class EditorPasteAvailableController extends EditorCtrlBase {
    
    public EditorPasteAvailableController(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean check() {
    	if (activity instanceof CalcEditorActivity && ((CalcEditorActivity) activity).getShapeRange() != null) {
    		// The flag is read from the CalcSelectionState singleton, not from this activity.
    		return CalcSelectionState.getInstance().pasteAvailable;
    	}
        return false;
    }
    
}
