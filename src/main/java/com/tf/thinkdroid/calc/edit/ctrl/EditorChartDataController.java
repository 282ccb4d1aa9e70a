/*
 * Reports true only when the activity is a CalcEditorActivity whose undo manager exists and can
 * undo, so the plain viewer always reads false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Reports the state of the editor's undo manager.<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class EditorChartDataController extends EditorCtrlBase {
    
    public EditorChartDataController(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    public final boolean check() { 
    	// The && chain short-circuits, so the CalcUndoManager cast and canUndo run only after the
    	// type and null checks pass.
    	return activity instanceof CalcEditorActivity 
    			&& ((com.tf.thinkdroid.calc.edit.undo.CalcUndoManager) ((CalcEditorActivity) activity).getUndoManager()) != null
    			&& ((com.tf.thinkdroid.calc.edit.undo.CalcUndoManager) ((CalcEditorActivity) activity).getUndoManager()).canUndo();
    }
    
}
