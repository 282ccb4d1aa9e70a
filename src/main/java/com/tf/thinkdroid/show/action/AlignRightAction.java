/*
 * Lines up the right edges of the drawing's shapes. collectItems gathers every non-null shape of
 * the activity's drawing document, and no dialog is shown. applyAction finds the rightmost edge
 * among the targets and shifts each shape so its own right edge lands there, all inside one undo
 * update. Widths and y stay as they were.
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

/**
 * Action class for align right
 * 
 */

public final class AlignRightAction extends ShapeSelectionAction {

    public AlignRightAction(ShowEditorActivity activity, int stringId) {
        super(activity, stringId);
    }
    @Override
    protected final List collectItems() {
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        List<IShape> list = new ArrayList<IShape>();
        ShapeContainer document = showActivity.getDrawingDocument();
        for (int i = 0; i < document.getShapeCount(); i++) {
            IShape shape = document.getShape(i);
            if(shape != null){
                list.add(shape);
            }
        }
        return list;
    }
    
    @Override
    protected final Object prepareResult(Object resultObject) {
       return null;
    }

    @Override
    protected final void showDialog(Context context, Object result) {
        // No dialog is shown: the null from prepareResult goes straight on to finishWithResult.
        finishWithResult(result);
    }

    @Override
    protected final boolean applyAction(List targetList, Object parameter,
        ActionContext actionContext) {
        // With fewer than two shapes nothing moves and false is returned. The largest right edge
        // is found first; then each x is set to that edge minus the shape's own width.
        if(targetList.size()>1){
            ShowUndoController manager = ((ShowEditorActivity) getShowActivity()).getUndoController();
            manager.undoSupport.beginUpdate();
            Rectangle rect;
            int maxRight = Integer.MIN_VALUE;
            for (IShape shape : (List<IShape>) targetList){
                rect = ShapeUtils.getBounds(shape);
                // The right edge is rect.getX() plus rect.getWidth(); the largest one becomes the common
                // edge.
                int right = (int) (rect.getX() + rect.getWidth());
                maxRight = right > maxRight ?  right : maxRight;
            }
            
            for (IShape shape : (List<IShape>) targetList){
                rect = ShapeUtils.getBounds(shape);
                // E.g. shapes at x 10 width 50 and x 30 width 100 give maxRight 130, so the first
                // moves to x 80 and the second stays at 30.
                rect.x = maxRight - rect.width;
                RectangularBounds bounds = new RectangularBounds(rect);
                shape.setBounds(bounds);
            } 
          
            manager.undoSupport.endUpdate();
            manager.undoSupport.notifyChanged();
            return true;
        }
        return false;
    }


    @Override
    protected final void fillResult(ActionContext actionContext) {
        // Puts false under the close-popup key of the context.
        actionContext.put("thinkdroid.action.closepopup", Boolean.valueOf(false));
    }

}
