/*
 * Posted by SelectionModeAction after it toggles shape multi-selection; when it runs, it clears
 * the pressed position on whichever tracker applies at that moment.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditableSheetView;
import com.tf.thinkdroid.calc.edit.view.ShapeEditTracker;
import com.tf.thinkdroid.calc.view.SheetView;

final class ResetSelectionRunnable implements Runnable
{
    
    final SelectionModeAction selectionModeAction;
    
    ResetSelectionRunnable(SelectionModeAction selectionModeAction)
    {
        this.selectionModeAction = selectionModeAction;
    }
    
    @Override
    public final void run()
    {
        CalcEditorActivity ea = selectionModeAction.getEditorActivity();
        SheetView freezeSheetView = ea.getEditorBookView().getActiveSheetView();
        
        // The frozen state is read again when this runs, not when it was posted, so the freeze
        // pane tracker is reset if the sheet became frozen in between.
        if (ea.getBook().getActiveSheet().isFrozen())
        {
            ea.getEditorBookView().getFreezePaneTracker().resetTracking(-1, -1);
        }
        else
        {
            // The cast assumes the active sheet view is an EditableSheetView.
            ShapeEditTracker shapeTracker = ((EditableSheetView) freezeSheetView).getShapeTracker();
            shapeTracker.sendPressedPosition(-1, -1);
        }
    }
}
