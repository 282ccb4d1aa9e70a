package com.tf.cvcalc.doc;

import com.tf.drawing.AutoShape;

import java.awt.Rectangle;

/**
 * A shape of a sheet that holds an object drawn by the program, such as a chart.
 */
public class CVHostControlShape extends AutoShape {

	/** the shape type of host controls in the drawing records */
	public static final int HOST_CONTROL = 201;

	private Object hostedObject;

	private Rectangle parentRect;

	/** Whether the hosted object was edited since the document was read. */
	private boolean changed;

	public CVHostControlShape(Object hostedObject) {
		super(HOST_CONTROL);
		this.hostedObject = hostedObject;
	}

	/** A shape that holds nothing until it is given its object (see {@link #setHostControl}). */
	public CVHostControlShape() {
		this(null);
	}

	/** Makes the shape hold the object (e.g. the selected chart of a word processor's document). */
	public void setHostControl(HostControl hostControl) {
		this.hostedObject = hostControl;
	}

	public Object getHostedObject() {
		return hostedObject;
	}

	/** A chart of a sheet that the shape holds is put where the shape is (moved, sized or aligned as a shape is). */
	@Override
	public void put(Key key, Object value) {
		super.put(key, value);
		if (key == BOUNDS && hostedObject instanceof ChartDoc && value instanceof BoundsShape) {
			ShapeBounds b = ((BoundsShape) value).getShapeBounds();
			((ChartDoc) hostedObject).setAnchor(new com.tf.spreadsheet.doc.CellRange(b.firstRow, b.firstCol, b.lastRow, b.lastCol));
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** The object the shape holds when the program draws it (a chart, a table); null otherwise. */
	public ShapeControl getControl() {
		return hostedObject instanceof ShapeControl ? (ShapeControl) hostedObject : null;
	}

	/** The chart the shape holds as its chart records' model; null when it holds none. */
	public com.tf.cvchart.doc.ChartModel getChart() {
		return hostedObject instanceof com.tf.cvchart.doc.ChartModel ? (com.tf.cvchart.doc.ChartModel) hostedObject : null;
	}

	public boolean isChart() {
		return hostedObject instanceof ChartObject;
	}

	/** The area of the group the shape's child bounds are fractions of, or null to take it from the groups. */
	public Rectangle getParentRect() {
		return parentRect;
	}

	public void setParentRect(Rectangle parentRect) {
		this.parentRect = parentRect;
	}
}
