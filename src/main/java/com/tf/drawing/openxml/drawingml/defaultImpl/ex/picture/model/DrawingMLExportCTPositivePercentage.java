/*
 * Turns a fraction set through setPercentage into a positive percentage simple type, building a
 * new wrapper and a new inner percentage on every getVal call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

public class DrawingMLExportCTPositivePercentage extends DrawingMLCTPositivePercentage{
	/**
	 * Fraction where 1.0 means the full 100000; it is 0.0 until set.
	 */
	private double percentage;
	protected DrawingMLExportContext context = null;
	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTPositivePercentage(DrawingMLExportContext context) {
		this.context = context;
	}
	public final void setPercentage(double percentage){
		this.percentage = percentage;
	}

	@Override
	public final DrawingMLSTPositivePercentage getVal() {
		DrawingMLSTPositivePercentage result = new DrawingMLSTPositivePercentage();
		DrawingMLSTPercentage value = new DrawingMLSTPercentage();
		// The cast truncates, so 0.333339 becomes 33333, and values above 1.0 are not clamped
		// here, so 1.5 becomes 150000.
		value.value = (int)(percentage * 100000.0);//1.0 is 100000.
		result.value = value;
		return result;
	}
}
