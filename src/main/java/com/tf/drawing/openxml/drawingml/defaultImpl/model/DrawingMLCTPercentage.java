/*
 * Wraps one percentage value in an element-style object; the value is null until setVal is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLCTPercentage extends DrawingMLObject {

	private DrawingMLSTPercentage val = null;

	public DrawingMLSTPercentage getVal() {
		return val;
	}

	public final void setVal(DrawingMLSTPercentage val) {
		this.val = val;
	}
}
