/*
 * Wraps one positive fixed-angle value as an element-style object, null until setVal is called;
 * this class does no range check of its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLCTPositiveFixedAngle extends DrawingMLObject {

	private DrawingMLSTPositiveFixedAngle val = null;

	public DrawingMLSTPositiveFixedAngle getVal() {
		return val;
	}

	public final void setVal(DrawingMLSTPositiveFixedAngle val) {
		this.val = val;
	}
}
