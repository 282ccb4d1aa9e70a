/*
 * Converts a fraction set through setPercentage into a positive fixed percentage, wrapping a new
 * plain percentage value inside a new positive fixed wrapper on each getVal call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLExportCTPositiveFixedPercentage extends DrawingMLCTPositiveFixedPercentage{
	private double percentage;
	protected DrawingMLExportContext context = null;
	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTPositiveFixedPercentage(DrawingMLExportContext context) {
		this.context = context;
	}
	public final void setPercentage(double percentage){
		this.percentage = percentage;
	}

	@Override
	public final DrawingMLSTPositiveFixedPercentage getVal() {
		DrawingMLSTPositiveFixedPercentage result = new DrawingMLSTPositiveFixedPercentage();
		DrawingMLSTPercentage value = new DrawingMLSTPercentage();
		// The cast truncates toward zero, so 0.5 gives 50000 and 0.123456 gives 12345; a fraction
		// that was never set stays 0.0 and yields 0.
		value.value = (int)(percentage * 100000.0);//The value range is 0 ~ 100000 and 1.0 is 100000.
		result.value = value;
		return result;
	}
}
