/*
 * Wraps one positive fixed-percentage value as an element-style object, null until setVal is
 * called; this class does no range check of its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLCTPositiveFixedPercentage extends DrawingMLObject {

	private DrawingMLSTPositiveFixedPercentage val = null;

	public DrawingMLSTPositiveFixedPercentage getVal() {
		return val;
	}

	public final void setVal(DrawingMLSTPositiveFixedPercentage val) {
		this.val = val;
	}
}
