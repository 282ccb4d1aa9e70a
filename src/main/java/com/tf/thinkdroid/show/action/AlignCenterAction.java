/*
 * Centres shapes horizontally on a common axis. It gathers every non-null shape of the drawing
 * document and needs no dialog or extra data, so showDialog calls finishWithResult directly.
 * applyAction builds the union of all shape bounds and moves each shape so its centre sits on that
 * union's centre. Those moves happen inside one begin/end/commit sequence of the slide undo
 * handler. fillResult also marks the result so that closepopup is false.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public final class AlignCenterAction extends ShapeSelectionAction {

	public AlignCenterAction(ShowEditorActivity activity, int id) {
		super(activity, id);
	}

	/**
	 * collectItems() will retrieve the selected shapes, and to know if it is a single shape 
	 * the number be greater that 1
	 */
	@Override
    protected final List collectItems() {
        final ShowEditorActivity showEditorActivity = (ShowEditorActivity) this.getActivity();
        ArrayList<IShape> list = new ArrayList<IShape>();
        final ShapeContainer drawingDocument = showEditorActivity.getDrawingDocument();
        
        int count = drawingDocument.getCount();
        // Null entries from getShape are skipped, so each shape in the list has bounds to read.
        for (int i = 0; i < count; i++) {
        	IShape shape= drawingDocument.getShape(i);
            if (shape != null) {
            	list.add(shape);
            }
        }     
           
        return list;
    }
	
	/**
	 * no application data required
	 */
    @Override
    protected final Object prepareResult(Object object) {
        return null;
    }
    
    /**
     * no dialog required     
     */
    @Override
    protected final void showDialog(Context context, Object t) {
        finishWithResult(t);
    }
    
    @Override
    protected final boolean applyAction(List listResult, Object objectResult, ActionContext orignalResult) {
        // The size check ensures the union below is assigned before it is used. With one or no
        // shape the method returns false and opens no undo sequence.
        if (listResult.size() > 1) {
            final ShowUndoController undoController = ((ShowEditorActivity) this.getActivity()).getUndoController();
            undoController.slideUndoHandler.begin();
            Rectangle union = null;
            List<IShape> list = (List<IShape>)listResult;
            for (IShape s : list) {
            	Rectangle bounds = ShapeUtils.getBounds(s);
            	if(union == null) {
            		// The union starts as a copy, so merging later bounds via add() never alters the
            		// first shape's own rectangle.
            		union = new Rectangle(bounds);
            	} else {
            		union.add(bounds);
            	}
            }
            // This is the centre of the union; for example, x=100 and width=301 give 100 + 150 =
            // 250, because integer division drops the remainder.
            final int center = union.x + union.width / 2;
            for (IShape s : list) {
                final Rectangle bounds = ShapeUtils.getBounds(s);
                // Only x changes. With centre 250, a shape of width 81 gets x = 250 - 40 = 210,
                // while its y, width and height stay as they were.
                bounds.x = center - bounds.width / 2;
                s.setBounds(new RectangularBounds(bounds));
            }
            undoController.slideUndoHandler.end();
            undoController.slideUndoHandler.commit();
            return true;
        }
        return false;
    }

    /**
     * finishWithResult calls this hook before posting the result, so every result of this action
     * carries closepopup set to false.
     */
    @Override
    protected final void fillResult(ActionContext actionContext) {
    	actionContext.put("thinkdroid.action.closepopup", false);
    }
}
