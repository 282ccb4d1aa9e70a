/*
 * Describes an outer shadow as a preset shadow effect: the offsets of the OuterShadowFormat become
 * a distance and a direction, the preset name comes from the computed alignment, and the color is
 * wrapped with an optional alpha. setShadowFormat must be called first, since every getter reads
 * the format without a null check; the shape is only passed on to the color choice.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.AlignmentNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignmentCalculator;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTPresetShadowEffect extends DrawingMLCTPresetShadowEffect {
	private OuterShadowFormat shadowFormat = null;
	private IShape shape = null;
	protected DrawingMLExportContext context=null;

	public DrawingMLExportCTPresetShadowEffect(DrawingMLExportContext context) {
		this.context = context;
	}
	
	public final void setShadowFormat(OuterShadowFormat shadowFormat){
		this.shadowFormat = shadowFormat;
	}
	
	public final void setShape(IShape shape) {
		this.shape = shape;
	}
	
	@Override
	public final DrawingMLEGColorChoice getColorChoice() {
		DrawingMLExportEGColorChoice colorChoice = context.modelFactory.createEGColorChoice(context);
		
		// The format's color is always wrapped in a new DrawingMLMSOColor (which keeps a
		// DrawingMLMSOColor's theme colour and operations), so the alpha operation below never
		// lands on the format's own color object.
		DrawingMLMSOColor shadowColor = new DrawingMLMSOColor(shadowFormat.getColor());
		
		// Full opacity adds no operation, so an opaque shadow keeps the plain color, while an
		// opacity of 0.5 appends alpha(0.5).
		if (shadowFormat.getOpacity() != 1.0) {
			shadowColor.addOperation(ColorOperations.alpha((float) shadowFormat.getOpacity()));
		}
		
		colorChoice.setColor(shadowColor);
		colorChoice.setShape(shape);
		
		return colorChoice;
	}

	@Override
	public final String getPrst() {
		return AlignmentNames.getName(ShadowAlignmentCalculator.calculateAlignment(shadowFormat));
	}

	@Override
	public final DrawingMLSTPositiveCoordinate getDist() {
		// The distance is the length of the offset vector, with the casts making the squaring
		// double arithmetic: offsets 3 and 4 give 5.
		double dist = Math.sqrt(((double) shadowFormat.getOffsetX() * shadowFormat.getOffsetX()) 
				+ ((double) shadowFormat.getOffsetY() * shadowFormat.getOffsetY()));

		DrawingMLSTPositiveCoordinate coordinate = new DrawingMLSTPositiveCoordinate();
		// The cast drops the fraction, so a length of 5.9 is written as 5.
		coordinate.value = (long)dist;
		
		return coordinate;
	}

	@Override
	public final DrawingMLSTPositiveFixedAngle getDir() {
		// radians to degrees
		double dir = 57.29577951308232 * Math.atan2(shadowFormat.getOffsetY(), shadowFormat.getOffsetX());
		// atan2 gives -180 to 180 degrees; adding 360 and taking the remainder folds this into 0
		// up to but not including 360, so -90 becomes 270 and 45 stays 45.
		dir = (dir + 360.0) % 360.0;
		
		DrawingMLSTPositiveFixedAngle angle = new DrawingMLSTPositiveFixedAngle();
		angle.setAngleValue(dir);
		
		return angle;
	}
}
