/*
 * Adapts one GradientColorElement into a DrawingML gradient stop. The element's colour is paired
 * with the shape in a colour choice from the context's factory, and the element's position becomes
 * the stop position. setGradColorElement must be called before either getter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLExportCTGradientStop extends DrawingMLCTGradientStop{
	private GradientColorElement gradColorElement = null;
	private IShape shape = null; 
	
	protected DrawingMLExportContext context = null;
	
    public DrawingMLExportCTGradientStop(DrawingMLExportContext context){
        this.context = context;
    }
    
	public final void setGradColorElement(GradientColorElement gradColorElement){
		this.gradColorElement = gradColorElement;
	}
	
	public final void setShape(IShape shape){
		this.shape = shape;
	}
	
	@Override
	public final DrawingMLEGColorChoice getEGColorChoice(){
		DrawingMLExportEGColorChoice colorChoice = this.context.factory.createEGColorChoice(this.context);
		// The element's colour is passed on as it is and no alpha is added here, so any
		// transparency has to be on the colour already.
		colorChoice.setColor(this.gradColorElement.color);
		colorChoice.setShape(this.shape);
		
		return colorChoice;
	}
	@Override
	public final DrawingMLSTPositiveFixedPercentage getPos(){
		DrawingMLSTPositiveFixedPercentage pfp = new DrawingMLSTPositiveFixedPercentage();
		DrawingMLSTPercentage spfp = new DrawingMLSTPercentage();
		// The position is cast to float before setValue, and DrawingMLSTPercentage decides how it
		// is stored.
		spfp.setValue((float)this.gradColorElement.getPosition());
		pfp.value = spfp;
		
		return pfp;
	}

}
