/*
 * Base for shape actions built on the dialog flow. collectItems walks every non-null top-level
 * shape of the drawing document and flattens groups recursively, so the result holds only
 * non-group shapes in document order. refreshSlide reloads the activity's current slide into the
 * slide show model. A click starts the action with a fresh context. Subclasses may override
 * collectItems to take top-level shapes without flattening.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ShapeSelectionAction extends DialogAction {
	protected ShapeSelectionAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * Recursively adds non-group shapes. A group contributes its children, never itself, and a
	 * null shape adds nothing.
	 */
	private static void collectShapes(final List<IShape> list, final IShape shape, final boolean b) {
        if (shape != null) {
            final List<IShape> list2 = (list == null) ? new ArrayList<IShape>(1) : list;
            if (shape instanceof GroupShape) {
                final ShapeRange children = ((GroupShape)shape).toShapeRange();
                for (int count = children.getCount(), i = 0; i < count; ++i) {
                    // Example: a group holding one shape and a nested group of two shapes adds
                    // three shapes, in child order, before any later top-level shape.
                    collectShapes(list2, children.getShape(i), b);
                }
            }
            else {
                list2.add(shape);
            }
        }
    }

    @Override
    protected List collectItems() {
        final ShowEditorActivity showEditorActivity = (ShowEditorActivity) this.getActivity();
        List<IShape> list = new ArrayList<IShape>();
        final ShapeContainer drawingDocument = showEditorActivity.getDrawingDocument();
        
        for (int i = 0; i < drawingDocument.getCount(); i++) {
        	IShape shape= drawingDocument.getShape(i);
            if (shape != null) {
            	collectShapes(list, shape, true); 
            }
        }     
           
        return list;
    }
    
    @Override
    protected final void refreshSlide() {
        final ShowActivity showActivity = getActivity();
        Slide slide = showActivity.getCurrentSlide();
        showActivity.getSlideShowModel().reload(slide, true);
        
    }
       
    @Override
    public void onClick(View v) {
        final ActionContext actionContext = new ActionContext();
        // The close-popup extra is set to false before action() runs with this new context.
        this.setExtraClosePopup(actionContext, false);
        this.action(actionContext);
    }
}
