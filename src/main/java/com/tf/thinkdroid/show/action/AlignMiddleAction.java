/*
 * Centres the drawing's shapes on one horizontal line. collectItems gathers every non-null shape
 * of the activity's drawing document, and no dialog is shown. applyAction takes the union of all
 * target bounds and moves each shape up or down so its centre sits on the union's middle, all
 * inside one undo update. Only y changes.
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
 * Action class for align middle
 * 
 */

public final class AlignMiddleAction extends ShapeSelectionAction {

    public AlignMiddleAction(ShowEditorActivity activity, int stringId) {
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
        // With fewer than two shapes nothing moves and false is returned; two or more also make
        // sure union is set before it is read.
        if(targetList.size()>1){
            ShowUndoController manager = ((ShowEditorActivity) getShowActivity()).getUndoController();
            manager.undoSupport.beginUpdate();
            Rectangle union = null;
            for (IShape shape : (List<IShape>) targetList) {
                Rectangle rect = ShapeUtils.getBounds(shape);
                if (union == null) {
                    union = new Rectangle(rect);
                }else{
                    union.add(rect);
                }
            }
            
            // Integer halves round down, e.g. union y 10 and height 101 give centre 60, and a
            // shape 21 high then gets y 60 - 10 = 50.
            int center = union.y + union.height/2;
            for (IShape shape : (List<IShape>) targetList) {
                Rectangle rect = ShapeUtils.getBounds(shape);
                rect.y = center - rect.height/2;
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
