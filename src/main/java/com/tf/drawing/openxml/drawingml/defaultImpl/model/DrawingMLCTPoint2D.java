/*
 * Holds a point as two coordinate values, x and y, each null until set; unlike the adjustable
 * points used by path commands, these are plain coordinate types.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

public class DrawingMLCTPoint2D extends DrawingMLObject{

	private DrawingMLSTCoordinate x = null;
	private DrawingMLSTCoordinate y = null;

	public DrawingMLSTCoordinate getX() {
		return x;
	}

	public final void setX(DrawingMLSTCoordinate x) {
		this.x = x;
	}

	public DrawingMLSTCoordinate getY() {
		return y;
	}

	public final void setY(DrawingMLSTCoordinate y) {
		this.y = y;
	}
}
