package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * <a:alpha> - Alpha
 * 
 * A color alpha value.
 * 
 */
public class DrawingMLExportCTPercentage extends DrawingMLCTPercentage {

	/**
	 * Stays 0 until setPercentage is called, so getVal writes 0.
	 */
	private double percentage  = 0;
	
	protected DrawingMLExportContext context = null;
	
	public DrawingMLExportCTPercentage(DrawingMLExportContext context) {
		
		this.context = context;
	}

	/**
	 * Effect Value
	 * 
	 * Specifies the effect value as a percentage. For a lot of properties, this
	 * is a percentage of the current effective value of the property to the
	 * final value of the effect. The syntax for this is defined by the type
	 * ST_Percentage.
	 *
	 * @return a DrawingMLSTPercentage object.
	 */
	@Override
	public final DrawingMLSTPercentage getVal() {

		DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
		
		// The fraction is scaled by 100000 and truncated, e.g. 0.5 gives 50000 and 0.333333 gives
		// 33333.
		percentage.value = (int)(this.percentage * 100000);
		
		return percentage;
	}
	
	public final void setPercentage(double percentage) {
		
		this.percentage = percentage;
	}
}
