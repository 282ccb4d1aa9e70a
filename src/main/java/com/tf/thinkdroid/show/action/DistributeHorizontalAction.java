/*
 * Spaces the drawing's shapes evenly from left to right. collectItems gathers every non-null shape
 * of the activity's drawing document, and no dialog is shown. applyAction sorts the targets, keeps
 * the outer extent of their union and gives every neighbouring pair the same gap, all inside one
 * undo update. Only x changes.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Action class for distribute horizontal
 * 
 */

public final class DistributeHorizontalAction extends ShapeSelectionAction {

    public DistributeHorizontalAction(ShowEditorActivity activity, int id) {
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
        
        boolean result = false;
        // At least three shapes are needed, since two leave no inner spacing to even out;
        // otherwise false is returned.
        if(targetList.size()>2){
            ShowUndoController manager = ((ShowEditorActivity) getShowActivity()).getUndoController();
            manager.undoSupport.beginUpdate();
            
            ShapeRange range = new ShapeRange(targetList);
            // order the shapes by their horizontal center
            range.sort(new Comparator() {
                
                @Override
                public int compare(Object object1, Object object2) {
                    IShape shape1 = (IShape)object1;
                    IShape shape2 = (IShape)object2;
                    
                    Rectangle rect1 = ShapeUtils.getBounds(shape1);
                    Rectangle rect2= ShapeUtils.getBounds(shape2);
                
                    return (rect1.x + rect1.width/2) - (rect2.x + rect2.width/2);
                }
            });
            
            // One pass builds the union of all bounds and the sum of their widths; the free space
            // is the union width minus that sum.
            int widthSum = 0;
            Rectangle rect;
            Rectangle totalRect = null;
            for (int i = 0; i < range.getShapeCount(); i++){
                IShape shape = range.getShape(i);
                rect = ShapeUtils.getBounds(shape);
                if(totalRect == null){
                    totalRect = new Rectangle(rect);
                }else{
                    totalRect.add(rect);
                }
                widthSum += rect.width;
            }
            
            // The free space is split over n-1 gaps and rounded, e.g. shapes at x 0 width 20, x 50
            // width 10 and x 100 width 40 give union width 140, widths 70 and gap 35, so they land
            // at x 0, 55 and 100. Overlapping shapes make the gap negative, and rounding can leave
            // the last shape slightly off the union's right edge.
            int interval = (int)Math.round((double)(totalRect.width - widthSum)/(range.getShapeCount()-1));
            int left = totalRect.x;
            for (int i = 0; i < range.getShapeCount(); i++){
                IShape shape = range.getShape(i);
                rect = ShapeUtils.getBounds(shape);
                rect.x = left;
                RectangularBounds bounds = new RectangularBounds(rect);
                shape.setBounds(bounds);
                // The next shape starts after this shape's right edge plus the gap.
                left = rect.x + rect.width + interval;
            } 
          
            manager.undoSupport.endUpdate();
            manager.undoSupport.notifyChanged();
            result = true;
        }
        return result;
    }


    @Override
    protected final void fillResult(ActionContext actionContext) {
        actionContext.put("thinkdroid.action.closepopup", Boolean.valueOf(false));
    }
    
}
