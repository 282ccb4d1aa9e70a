/*
 * Posted by SelectionModeAction after it toggles multi-selection on a frozen sheet. When run, it
 * resets the freeze pane tracker, or the shape tracker's pressed position if the sheet is no
 * longer frozen.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditableSheetView;
import com.tf.thinkdroid.calc.edit.view.ShapeEditTracker;
import com.tf.thinkdroid.calc.view.SheetView;

/**
 * reset selection의 task를 처리 하는 클래스
 *
 */
final class ResetSelectionTask implements Runnable
{
    
    final SelectionModeAction selectionModeAction;
    
    ResetSelectionTask(SelectionModeAction selectionModeAction)
    {
        this.selectionModeAction = selectionModeAction;
    }
    
    @Override
    public final void run()
    {
        CalcEditorActivity ea = selectionModeAction.getEditorActivity();
        SheetView freezeSheetView = ea.getEditorBookView().getActiveSheetView();
        
        if (ea.getBook().getActiveSheet().isFrozen())
        {
            // This repeats the reset SelectionModeAction already does right after posting, now
            // after earlier queued handler work.
            ea.getEditorBookView().getFreezePaneTracker().resetTracking(-1, -1);
        }
        else
        {
            ShapeEditTracker shapeTracker = ((EditableSheetView) freezeSheetView).getShapeTracker();
            shapeTracker.sendPressedPosition(-1, -1);
        }
    }
}
