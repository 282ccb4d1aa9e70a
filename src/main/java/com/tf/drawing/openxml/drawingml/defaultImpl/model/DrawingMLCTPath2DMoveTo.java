/*
 * Holds the single point a move command jumps to; it is null until setPt is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPath2DMoveTo extends DrawingMLObject{
	private DrawingMLCTAdjPoint2D pt = null;

	public DrawingMLCTAdjPoint2D getPt() {
		return pt;
	}

	public final void setPt(DrawingMLCTAdjPoint2D pt) {
		this.pt = pt;
	}
}
