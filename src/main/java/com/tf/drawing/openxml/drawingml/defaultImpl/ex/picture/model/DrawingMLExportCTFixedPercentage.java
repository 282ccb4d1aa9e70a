/*
 * Holds a fraction given through setPercentage and returns it as a DrawingML fixed percentage from
 * getVal. Each call to getVal builds new value objects.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLExportCTFixedPercentage extends DrawingMLCTFixedPercentage {
	private double /* 0...1 */percentage;
	
	protected DrawingMLExportContext context = null;
    
    public DrawingMLExportCTFixedPercentage(DrawingMLExportContext context){
        this.context = context;
    }
	
	public final void setPercentage(double percentage){
		this.percentage = percentage;
	}
	
	@Override
	public final DrawingMLSTFixedPercentage getVal(){
		DrawingMLSTFixedPercentage fp = new DrawingMLSTFixedPercentage();
		
		DrawingMLSTPercentage per = new DrawingMLSTPercentage();
		// The 0..1 fraction is scaled to thousandths of a percent and truncated toward zero, so
		// 0.5 becomes 50000 and 0.123456 becomes 12345. If setPercentage was never called, the
		// field is still 0 and the result is 0.
		per.value = (int)(percentage * 100000.);
		
		fp.value = per;
		
		return fp;
	}
}
