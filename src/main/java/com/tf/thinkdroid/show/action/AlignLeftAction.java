/*
 * Lines up the left edges of the drawing's shapes. collectItems gathers every non-null shape of
 * the activity's drawing document, and no dialog is shown. applyAction then moves each target
 * shape to the leftmost x found among them, all inside one undo update. Only the x of each bound
 * changes; y, width and height stay as they were.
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
 * Action class for align left
 * 
 */

public final class AlignLeftAction extends ShapeSelectionAction {

    public AlignLeftAction(ShowEditorActivity activity, int id) {
        super(activity, id);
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
        // Needs at least two shapes; with one or none nothing moves and false is returned. Two
        // passes: the first finds the smallest x, the second sets every x to it, e.g. lefts 40, 15
        // and 90 all become 15.
        if(targetList.size()>1){
            ShowUndoController manager = ((ShowEditorActivity) getShowActivity()).getUndoController();
            manager.undoSupport.beginUpdate();
            Rectangle rect;
            int minLeft = Integer.MAX_VALUE;
            for (IShape shape : (List<IShape>) targetList){
                rect = ShapeUtils.getBounds(shape);
                int left = (int) rect.getX();
                minLeft = left < minLeft ? left : minLeft;
            }
            for (IShape shape : (List<IShape>) targetList){
                rect = ShapeUtils.getBounds(shape);
                rect.x = minLeft;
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
