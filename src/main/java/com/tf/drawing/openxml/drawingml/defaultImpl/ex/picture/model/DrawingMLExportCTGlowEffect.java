/*
 * Maps a GlowFormat onto a DrawingML glow effect. The public glowFormat and shape fields must be
 * set before the getters run. getRad passes the format's radius through, and getEGColorChoice
 * builds a colour choice from the context's factory that holds a copied colour, with alpha when
 * needed, and the shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLExportCTGlowEffect extends DrawingMLCTGlowEffect {

	public GlowFormat/* GlowFormat */glowFormat = null;
	public IShape /* IShape */shape = null;
	protected DrawingMLExportContext context = null;
    
    public DrawingMLExportCTGlowEffect(DrawingMLExportContext context){
        this.context = context;
    }
	@Override
	public final DrawingMLSTPositiveCoordinate getRad() {
		long blurRadius = this.glowFormat.getRadius();

		DrawingMLSTPositiveCoordinate psp = null;
		// A zero radius returns null instead of a coordinate holding 0. Any other value is passed
		// through unchanged.
		if (blurRadius != 0) {
			psp = new DrawingMLSTPositiveCoordinate();
			psp.value = blurRadius;
		}
		return psp;
	}

	@Override
	public final DrawingMLEGColorChoice getEGColorChoice() {
		DrawingMLExportEGColorChoice colorChoice = this.context.factory
				.createEGColorChoice(this.context);

		// Always a copy (the constructor keeps a DrawingMLMSOColor's theme colour and
		// operations), so the alpha below never lands on the format's own colour.
		DrawingMLMSOColor color = new DrawingMLMSOColor(this.glowFormat.getColor());

		// Alpha is added only when opacity is not exactly 1.0, so an opaque glow keeps an
		// unmodified colour. The double opacity is narrowed to float for the transform.
		if (this.glowFormat.getOpacity() != 1.) {
			color.addTransform(ColorOperations.createAlpha((float) this.glowFormat
					.getOpacity()));
		}
		colorChoice.setColor(color);
		colorChoice.setShape(this.shape);

		return colorChoice;
	}

}
