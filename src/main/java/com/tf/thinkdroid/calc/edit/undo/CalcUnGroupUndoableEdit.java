/*
 * Undo record for ungrouping a GroupShape on a sheet. The constructor takes the former children
 * plus arrays of rotation, ChildBounds and flip flags, indexed like children. Each array needs at
 * least children.size() entries. undo() takes each child out of the sheet's shape container,
 * restores those saved values, sets the children back into the group and reinserts the group.
 * redo() removes the group and inserts the children from GroupActions.getChildShapes at
 * consecutive slots, starting where the group stood, and selects them.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.GroupActions;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

public class CalcUnGroupUndoableEdit extends AbstractUndoableEdit {

	private CalcEditorActivity activity;
	private CalcSheet container;
	
	private ShapeRange children;
	private GroupShape grShape;
	
	private double[] beforeRotation;
	private ChildBounds[] beforeBounds;
	private boolean[] beforeFlipH;
	private boolean[] beforeFlipV;

	public CalcUnGroupUndoableEdit(CalcEditorActivity activity, CalcSheet container,
			GroupShape grShape, ShapeRange children, 
			double[] beforeRotation, ChildBounds[] beforeBounds, 
			boolean[] beforeFlipH, boolean[] beforeFlipV) {
		this.activity = activity;
		this.container = container;
		
		this.grShape = grShape;
		this.children = children;
		
		this.beforeRotation = beforeRotation;
		this.beforeBounds = beforeBounds;
		this.beforeFlipH = beforeFlipH;
		this.beforeFlipV = beforeFlipV;
	}

	@Override
	public final void undo() {
		
		super.undo();

		ShapeContainer shapeContainer = container.getShapeContainer();
		IShape child = null;
		// index ends as the slot of the last child removed, which is where the group is
		// reinserted. With no children it stays 0.
		int index = 0;
		
		//자식 shape을 지운 다음 순서대로 부모 shape을 다시 복구를 한다.
		for (int i = 0; i < children.size(); i++) {
			child = children.get(i);
			child.setSelected(false);
			
			index = shapeContainer.indexOf(child);
			shapeContainer.removeAt(index);
			
			//bounds, rotation, flip은 부모 group에 속해있을때 실제값으로 남아있기 때문에
			//원래 값으로 다시 돌려 놓는다.
			child.setRotation(beforeRotation[i]);
			child.setBounds(beforeBounds[i]);
			child.setFlipH(beforeFlipH[i]);
			child.setFlipV(beforeFlipV[i]);
		}
		
		// The cast requires the ShapeRange passed to the constructor to also be a ShapeContainer,
		// or undo() throws ClassCastException.
		grShape.setChildren((ShapeContainer)children);
		shapeContainer.insertShape(index, grShape);
		grShape.setSelected(true);
		
		activity.notifyEvent(CVMutableEvent.create(this,
				"shapeSelectionUpdate", null, null));
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		ShapeContainer shapeContainer = container.getShapeContainer();

		//부모 shape을 지운 다음 순서대로 다시 삽입을 한다.
		int index = shapeContainer.indexOf(grShape);
		
		grShape.setSelected(false);
		shapeContainer.removeAt(index);
		
		ShapeRange children = GroupActions.getChildShapes(grShape, activity.getBookView(), container);
		
		for (int i = 0; i < children.size(); i++) {
			IShape child = children.get(i);
			// index + i keeps the children contiguous and in getChildShapes order, in the place
			// the group occupied.
			shapeContainer.insertShape(index + i, child);
			
			child.setSelected(true);
		}
		
		activity.notifyEvent(CVMutableEvent.create(this,
				"shapeSelectionUpdate", null, null));
	}
	
	
	@Override
	public final void die() {
		super.die();
		// Releases the sheet reference. After die() the base class refuses undo and redo, so this
		// null is never reached through them.
		container = null;
	}
}
