/*
 * Exposes a java.awt.Dimension as the cx and cy extents of a positive two-dimensional size,
 * creating a new coordinate object on each getter call. setSize must be called first: while size
 * is null, both getters throw a NullPointerException.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.awt.Dimension;

public class DrawingMLExportCTPositiveSize2D extends DrawingMLCTPositiveSize2D{

	private Dimension size = null;
	protected DrawingMLExportContext context = null;

	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTPositiveSize2D(DrawingMLExportContext context) {
		this.context = context;
	}
	
	public final void setSize(Dimension size){
		this.size = size;
	}
	
	@Override
	public final DrawingMLSTPositiveCoordinate getCx() {
		DrawingMLSTPositiveCoordinate coord = new DrawingMLSTPositiveCoordinate();
		// Dimension.getWidth returns the int width as a double, so cx carries the same integer
		// units the caller stored in the Dimension.
		coord.setValue(size.getWidth());
		return coord;

	}
	
	@Override
	public final DrawingMLSTPositiveCoordinate getCy() {
		DrawingMLSTPositiveCoordinate coord = new DrawingMLSTPositiveCoordinate();
		coord.setValue(size.getHeight());
		return coord;

	}

}
