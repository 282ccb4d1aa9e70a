/*
 * Holds a width and height pair, cx and cy, as positive-coordinate values, each null until set.
 * This class itself adds no check that they are above zero.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLCTPositiveSize2D extends DrawingMLObject {
	private DrawingMLSTPositiveCoordinate cx = null;
	private DrawingMLSTPositiveCoordinate cy = null;

	public DrawingMLSTPositiveCoordinate getCx() {
		return cx;
	}

	public final void setCx(DrawingMLSTPositiveCoordinate cx) {
		this.cx = cx;
	}

	public DrawingMLSTPositiveCoordinate getCy() {
		return cy;
	}

	public final void setCy(DrawingMLSTPositiveCoordinate cy) {
		this.cy = cy;
	}

}
