package com.tf.thinkdroid.calc.view;

import java.awt.Rectangle;
import java.util.ArrayList;

import android.graphics.RectF;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackListener;

/**
 * What a pane's shape tracker asks of the sheet: where its shapes are in the pane, which one is at
 * a point, and how a move or a resize the user made goes back to the shapes' cell anchors.
 */
public abstract class ShapeTrackHandler implements TrackListener {

	/** The pane whose shapes are tracked. */
	protected final SheetView view;

	/** The layout of the sheet's rows and columns, once set. */
	protected ShapeRectCalculator layoutModel;

	public ShapeTrackHandler(SheetView view) {
		this.view = view;
	}

	public void setSheetController(ShapeRectCalculator layoutModel) {
		this.layoutModel = layoutModel;
	}

	/** The shape's rectangle in the pane's view pixels. */
	public abstract RectF computeShapeRect(IShape shape);

	/** The topmost shape at the pane's point, or null. */
	public abstract IShape hitTestShape(float x, float y);

	/** Gives the shape the anchor of its new view rectangle. */
	public abstract void applyBoundsChange(IShape shape, RectF oldRect, RectF newRect);

	/** Moves the shape by a distance in view pixels, keeping its size. */
	public void moveShape(IShape shape, float deltaX, float deltaY) {
		BookView bookView = view.getBookView();
		Rectangle bounds = bookView.convertToRect((BoundsShape) shape.getBounds());
		bounds.x += deltaX;
		bounds.y += deltaY;
		shape.setBounds(bookView.convertRectToCell(bounds));
	}

	/** Moves the container's shapes each by its track item's offset. */
	public void moveShapes(ShapeContainer container, ArrayList oldTracks, ArrayList newTracks) {
		for (int i = 0; i < container.getShapeCount(); i++) {
			RectF oldRect = ((TrackItem) oldTracks.get(i)).bounds;
			RectF newRect = ((TrackItem) newTracks.get(i)).bounds;
			moveShape(container.getShape(i), newRect.left - oldRect.left, newRect.top - oldRect.top);
		}
	}

	public void rotateShapes(ShapeContainer shapes, ArrayList oldItems, ArrayList newItems) {
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			shapes.getShape(i).setRotation(((TrackItem) newItems.get(i)).rotation);
		}
	}

	public float getShapeRotation(Object shape) {
		return (float) ((IShape) shape).getRotation();
	}

	public boolean isRotatationChangeable(Object shape) {
		return true;
	}
}
