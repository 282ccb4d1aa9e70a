/*
 * Undo record for grouping shapes on a sheet into one GroupShape. undo() removes the group from
 * the sheet's shape container, collects its children, and reinserts each at its index in
 * lastShapeList, selecting it. redo() takes those children back out of the container, converts
 * each one's pixel bounds into bounds relative to the group's rectangle, adds it to the group and
 * reinserts the group. children is filled only by undo(), and the base class allows redo() only
 * after an undo(), so redo() always finds it set.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.GroupActions;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;

public class CalcGroupUndoableEdit extends AbstractUndoableEdit {

	private CalcEditorActivity activity;
	private CalcSheet container;
	
	private ShapeRange children;
	private ShapeRange lastShapeList;
	private GroupShape grShape;

	public CalcGroupUndoableEdit(CalcEditorActivity activity, CalcSheet container,
			GroupShape grShape, ShapeRange lastShapeList) {
		this.activity = activity;
		this.container = container;
		this.grShape = grShape;
		this.lastShapeList = lastShapeList;
	}

	@Override
	public final void undo() {
		super.undo();

		ShapeContainer shapeContainer = container.getShapeContainer();
		
		//부모 shape을 지운 다음 순서대로 다시 삽입을 한다.
		grShape.setSelected(false);
		shapeContainer.removeShape(grShape);
		
		//현재 리스트를 업데이트를 한다.
		children = GroupActions.getChildShapes(grShape, activity.getBookView(), container);
		
		for (int i = 0; i < children.size(); i++) {
			IShape child = children.get(i);
			// Each child goes back to the slot it has in lastShapeList rather than to the end of
			// the container.
			shapeContainer.insertShape(lastShapeList.indexOf(child), child);
			child.setSelected(true);
		}
		activity.notifyEvent(CVMutableEvent.create(this,
				"shapeSelectionUpdate", null, null));
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		ShapeContainer shapeContainer = container.getShapeContainer();
		ShapeRectCalculator calculator = activity.getBookView().getLayoutModel();
		
		//부모 shape의 rectangle
		Rectangle grShapeRect = calculator.toPixelBounds((BoundsShape)grShape.getBounds(), false);
		
		// index ends as the container slot of the last child removed, so the group is inserted
		// where that child stood. With no children it stays 0 and the group goes first.
		int index = 0;
		for (int i = 0; i < children.size(); i++) {
			IShape child = children.get(i);
			child.setSelected(false);
			index = shapeContainer.indexOf(child);
			shapeContainer.removeAt(index);
			
			child.setContainer(grShape);
			Rectangle childRect = calculator.toPixelBounds((BoundsShape)child.getBounds(), false);
			// The child's sheet rectangle is converted into bounds relative to grShapeRect, so it
			// is placed correctly once it belongs to the group.
			child.setBounds(new ChildBounds(DrawingUtils.computeChildBounds(grShapeRect, childRect)));
			grShape.addChild(child);
		}
		shapeContainer.insertShape(index, grShape);
		grShape.setSelected(true);
		
		activity.notifyEvent(CVMutableEvent.create(this,
				"shapeSelectionUpdate", null, null));
	}
	
	@Override
	public final void die() {
		super.die();
		// undo() and redo() dereference container, so they must not run after this.
		container = null;
	}
}
