/*
 * Holds a degree figure and turns it into a positive fixed angle simple type; setDegree should run
 * first, because the field otherwise defaults to 0.0.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTPositiveFixedAngle extends DrawingMLCTPositiveFixedAngle {
	private double degree;

	protected DrawingMLExportContext context=null;


	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTPositiveFixedAngle(DrawingMLExportContext context) {
		this.context = context;
	}
	public final void setDegree(double degree){
		this.degree = degree;
		
	}
	
	@Override
	public final DrawingMLSTPositiveFixedAngle getVal(){
		DrawingMLSTPositiveFixedAngle value = new DrawingMLSTPositiveFixedAngle();
		// The degree figure goes to setAngleValue unchanged, and every call builds a new
		// simple-type object.
		value.setAngleValue(degree);
		return value;
	}
}
