/*
 * Toggles multi-selection for the active sheet: on a frozen sheet through the freeze pane tracker,
 * otherwise through the shape tracker of the editable sheet view. After toggling, it posts a
 * runnable to the activity's handler that clears the tracker's pressed position once queued UI
 * work has run.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.FreezePaneTracker;
import com.tf.thinkdroid.calc.edit.view.EditableSheetView;
import com.tf.thinkdroid.calc.edit.view.ShapeEditTracker;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SelectionModeAction extends ProgressAction
{
    
    /**
     * CalcEditorActivity의 인스턴스로 생성자 초기화한다.
     * 
     * @param activity 필수파라미터로 CalcEditorActivity의 인스턴스이다.
     * @param a99th_ResId 선택파라미터로 사용하지 않으므로 아무값이나 무방하다.
     */
    public SelectionModeAction(TFActivity activity, int a99th_ResId)
    {
        // The id argument is ignored; this action is always registered under menu_selection.
        super(activity, R.id.menu_selection);
    }
    
    /**
     * performAction 는 선택모드가 sheetview인지 shapeview인지에 따라 FreezePaneTracker, ShapeEditTracker를 가져와 
     * 다중 선택 모드를 전환하여 SelectionModeAction를 수행한다.
     */
    @Override
    protected final void performAction(ActionContext context)
    {
        CalcEditorActivity ea = getEditorActivity();
        SheetView freezeSheetView = ea.getEditorBookView().getActiveSheetView();
        
        if (ea.getBook().getActiveSheet().isFrozen())
        {
            FreezePaneTracker freezeTracker = ea.getEditorBookView().getFreezePaneTracker();
            // A null tracker leaves the mode unchanged and posts nothing.
            if (freezeTracker != null)
            {
                boolean set = freezeTracker.isMultiSelection();
                freezeTracker.setMultiSelectionByContextMenu(!set);
                ea.getHandler().post(new ResetSelectionTask(this));
                // The reset happens immediately as well as in the posted ResetSelectionTask.
                freezeTracker.resetTracking(-1, -1);
            }
        }
        else
        {
            // This assumes the active sheet view is an EditableSheetView; the posted runnable
            // repeats the same cast.
            ShapeEditTracker shapeTracker = ((EditableSheetView) freezeSheetView).getShapeTracker();
            if (shapeTracker != null)
            {
                shapeTracker.setMultiSelection(!shapeTracker.isMultiSelection());
                ea.getHandler().post(new ResetSelectionRunnable(this));
            }
        }
    }
}
