/*
 * Applies the last-row table style to every table shape in the drawing document as one undoable
 * step. The shapes come from the drawing document, not from selShapes. prepareResult yields null,
 * and showDialog forwards its result to finishWithResult with no dialog. applyAction opens a
 * compound edit, styles the tables while the slide undo handler ignores edits, flushes that
 * handler, and posts one ShowTablePropertyEdit for the shapes and the Last_Row type before closing
 * the compound edit.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.ShowTablePropertyEdit;

public final class LastRowStyleAction extends ShapeSelectionAction {
    
    public LastRowStyleAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, R.id.action_popup_show_tablestyle_lastrow);
    }

    @Override
    protected final Object prepareResult(Object adjustmentValue) {
        return null;
    }
    
    @Override
    protected final void showDialog(android.content.Context context, Object result) {
        // The result is cast to Integer, and a null result stays null.
        java.lang.Integer integer = (java.lang.Integer)result;
        
        finishWithResult(integer);
    }
    
    @Override
    protected final boolean applyAction(java.util.List selShapes, Object result, ActionContext extra) {
        ShowActivity container = getActivity();
        ShapeContainer shapes = container.getDrawingDocument();
        ShowUndoController undoManager = ((ShowEditorActivity)container).getUndoController();
        
        // Paired with endCompoundEdit below, so everything between them forms one edit.
        undoManager.beginCompoundEdit();
        // Edits from applyStyle are ignored here, so the ShowTablePropertyEdit posted below
        // records the change.
        undoManager.slideUndoHandler.beginIgnore();

        //applying style
        for(int j =0; j<shapes.getShapeCount(); j++){
            IShape dShape = shapes.getShape(j);
            // Shapes that are not tables are left as they are.
            if(dShape instanceof com.tf.show.doc.table.ShowTableShape){
                com.tf.show.doc.table.ShowTableShape tShape = (com.tf.show.doc.table.ShowTableShape)dShape;
                
                TableStyleHandler.applyStyle(tShape, TableStyleType.Last_Row);
            }
        }
        // Ignoring ends first, then the flush, then the single property edit is posted.
        undoManager.slideUndoHandler.endIgnore();
        undoManager.slideUndoHandler.flush();
        ShowTablePropertyEdit sedit = new ShowTablePropertyEdit((ShowEditorActivity)container, shapes, TableStyleType.Last_Row);
        undoManager.postEdit(sedit);
        undoManager.endCompoundEdit(); 
        
        return true;
    }
}
