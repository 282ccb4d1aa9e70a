/*
 * Wraps one positive percentage value as an element-style object, null until setVal is called;
 * this class does no range check of its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

public class DrawingMLCTPositivePercentage extends DrawingMLObject {

	private DrawingMLSTPositivePercentage val = null;

	public DrawingMLSTPositivePercentage getVal() {
		return val;
	}

	public final void setVal(DrawingMLSTPositivePercentage val) {
		this.val = val;
	}

}
