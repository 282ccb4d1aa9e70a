/*
 * Maps an InnerShadowFormat onto a DrawingML inner shadow effect. The public innerShadowFormat and
 * shape fields must be set before any getter runs. The colour getter copies the format's colour
 * and adds alpha when the shadow is not fully opaque. The blur radius, distance and direction
 * getters pass the format's values through but return null when a value is zero.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTInnerShadowEffect extends
		DrawingMLCTInnerShadowEffect {

	public InnerShadowFormat/* InnerShadowFormat */innerShadowFormat = null;
	public IShape/* IShape */shape = null;
	protected DrawingMLExportContext context = null;
	
    public DrawingMLExportCTInnerShadowEffect(DrawingMLExportContext context){
        this.context = context;
    }

	@Override
	public final DrawingMLEGColorChoice getEGColorChoice() {
		DrawingMLExportEGColorChoice colorChoice = this.context.factory
				.createEGColorChoice(this.context);

		// Always a copy (the constructor keeps a DrawingMLMSOColor's theme colour and
		// operations), so the alpha below never lands on the format's own colour.
		DrawingMLMSOColor color = new DrawingMLMSOColor(this.innerShadowFormat.getColor());

		// Only an opacity other than exactly 1.0 adds an alpha transform; for example, 0.5 becomes
		// an alpha of 0.5f on the copied colour.
		if (this.innerShadowFormat.getOpacity() != 1.) {
			color.addTransform(ColorOperations
					.createAlpha((float) this.innerShadowFormat.getOpacity()));
		}
		colorChoice.setColor(color);
		colorChoice.setShape(this.shape);

		return colorChoice;
	}

	@Override
	public final DrawingMLSTPositiveCoordinate getBlurRad() {
		long blurRadius = this.innerShadowFormat.getBlurRadius();

		DrawingMLSTPositiveCoordinate psp = null;
		// Zero blur returns null instead of a zero coordinate. A nonzero value is copied as it is,
		// with no unit conversion.
		if (blurRadius != 0) {
			psp = new DrawingMLSTPositiveCoordinate();
			psp.value = blurRadius;
		}
		return psp;
	}

	@Override
	public final DrawingMLSTPositiveCoordinate getDist() {
		long distance = this.innerShadowFormat.getDistance();

		DrawingMLSTPositiveCoordinate psp = null;
		// Distance follows the same rule as blur: 0 gives null, and any other value passes through
		// unchanged.
		if (distance != 0) {
			psp = new DrawingMLSTPositiveCoordinate();
			psp.value = distance;
		}
		return psp;
	}

	@Override
	public final DrawingMLSTPositiveFixedAngle getDir() {
		int dir = this.innerShadowFormat.getDirection();
		
		DrawingMLSTPositiveFixedAngle pfa = null;
		// Direction 0 returns null. Other values are stored as raw values, so the format's
		// direction units are kept.
		if(dir != 0){
			pfa = new DrawingMLSTPositiveFixedAngle();
			pfa.setRawValue(Integer.valueOf(dir));
		}
		
		return pfa;
	}
}
