/*
 * Aligns shapes along a shared bottom edge. collectItems gathers every non-null shape that
 * getDrawingDocument returns. prepareResult yields null, and showDialog skips the dialog by
 * handing its argument straight to finishWithResult. applyAction then moves each shape vertically
 * so that its bottom meets the lowest bottom among them. All of these moves sit inside one
 * begin/end/commit sequence of the slide undo handler.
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

public final class AlignBottomAction extends ShapeSelectionAction {

	public AlignBottomAction(ShowEditorActivity activity, int id) {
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
        // The loop scans every index up to getCount, not just selected ones, and drops null
        // entries so the bounds calls in applyAction always get a shape.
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
        // With zero or one shape there is nothing to align against, so the method returns false
        // without touching the undo handler.
        if (listResult.size() > 1) {
            final ShowUndoController undoController = ((ShowEditorActivity) this.getActivity()).getUndoController();
            // Every setBounds below runs after begin and before end, with commit last, so the
            // whole alignment is recorded as one unit of the slide undo handler.
            undoController.slideUndoHandler.begin();
            // Starts at Integer.MIN_VALUE, so the first shape's bottom value always replaces it.
            int rightBounds = Integer.MIN_VALUE;
            List<IShape> shapes = (List<IShape>)listResult;
            for (IShape sp : shapes) {
                final Rectangle bounds = ShapeUtils.getBounds(sp);
                // The bottom is y plus height; for example, y=100 and height=50 give 150, which
                // becomes rightBounds if it is the largest so far.
                final int bottom = (int) (bounds.getY() + bounds.getHeight());
                if (bottom > rightBounds) {
                	rightBounds = bottom;
                }
            }
            
            for (IShape sp : shapes) {
                final Rectangle bounds = ShapeUtils.getBounds(sp);
                // Only y changes, and x, width and height are kept. With rightBounds=300, a shape
                // of height 50 moves to y=250 and one of height 120 moves to y=180.
                bounds.y = rightBounds - bounds.height;
                sp.setBounds(new RectangularBounds(bounds));
            }
            undoController.slideUndoHandler.end();
            undoController.slideUndoHandler.commit();
            return true;
        }
        return false;
    }
}
