/*
 * Undo entry for grouping shapes on a slide. lastShapeList is the slide's shape order before
 * grouping. undo removes the group, ungroups it and puts each child back at its index in that
 * list, selected. redo takes the children recorded by that undo, moves them into the group with
 * bounds relative to the group's rectangle, and inserts the group where the last child was
 * removed.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.GroupActions;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;

public class ShowGroupUndoableEdit extends SUndoableEdit {

	private Slide container;
	private GroupShape grShape;
	/**
	 * Filled only by undo, so redo depends on an undo having run before it.
	 */
	private ShapeRange children;
	private ShapeRange lastShapeList;

	public ShowGroupUndoableEdit(ShowEditorActivity activity, Slide container, GroupShape grShape, ShapeRange lastShapeList){
		super(activity);
		this.container = container;
		this.grShape = grShape;
		this.lastShapeList = lastShapeList;
	}

	@Override
	public final void undo() {
		super.undo();

		ShapeContainer drawingDocument = this.container.getShapeContainer();
		
		// The selection is cleared before the shapes change, so only the restored children end up
		// selected.
		drawingDocument.getSelection().setSelected(false);
		
		drawingDocument.removeShape(this.grShape);
		this.children = GroupActions.ungroup(this.grShape, this.container);
		
		for(int i=0; i<this.children.getCount(); i++){
			IShape iShape = this.children.get(i);
			iShape.setSelected(true);
			// Children are inserted in ungroup order, each at its position in lastShapeList.
			drawingDocument.insertShape(this.lastShapeList.indexOf(iShape), iShape);
		}
	}

	@Override
	public final void redo() {
		super.redo();

		ShapeContainer drawingDocument = this.container.getShapeContainer();
		
		drawingDocument.getSelection().setSelected(false);

		// The group's bounds are read before any child is added, and every child's relative bounds
		// are computed against them.
		Rectangle grRect = ShapeUtils.getBounds(this.grShape);
		
		int i;
		int z;
		for(i=0, z=0; i<this.children.getCount(); i++){
			IShape iShape = this.children.get(i);
			z = drawingDocument.indexOf(iShape);
			// Each child is removed at its current index. With children at 2 and 3, both removals
			// happen at 2, so z ends as 2.
			drawingDocument.removeShapeAt(z);
			iShape.setContainer(this.grShape);
			// The child's absolute bounds are turned into ChildBounds relative to the group
			// rectangle before it is added to the group.
			iShape.setBounds(new ChildBounds(DrawingUtils.computeChildBounds(grRect, ShapeUtils.getBounds(iShape))));
			this.grShape.addChild(iShape);
		}
		// The group takes the index of the last child removed.
		drawingDocument.insertShape(z, this.grShape);
		this.grShape.setSelected(true);
    }
    
    @Override
    public final void release() {
        // Only the slide reference is dropped; the group and the shape lists stay.
        super.release();
        this.container = null;
    }
}
