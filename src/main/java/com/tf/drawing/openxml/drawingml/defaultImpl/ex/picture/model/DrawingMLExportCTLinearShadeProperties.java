/*
 * Maps a GradientProperty onto DrawingML linear shade properties. The public gradientProperty
 * field must be set before the getters, which read its angle and its scaled flag.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTLinearShadeProperties extends
		DrawingMLCTLinearShadeProperties {
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTLinearShadeProperties(DrawingMLExportContext context) {
		this.context = context;
	}

	public GradientProperty gradientProperty = null;

	@Override
	public final DrawingMLSTPositiveFixedAngle getAng() {
		DrawingMLSTAngle coor = new DrawingMLSTAngle();
		// The angle is set on a DrawingMLSTAngle, which is then wrapped as a positive fixed angle.
		// A new pair of objects is built on each call.
		coor.setValue(this.gradientProperty.angle);
		
		DrawingMLSTPositiveFixedAngle pfa = new DrawingMLSTPositiveFixedAngle();
		pfa.setAngle(coor);
		
		return pfa;
	}

	@Override
	public final Boolean getScaled() {
		return this.gradientProperty.getScaled();
	}
}
