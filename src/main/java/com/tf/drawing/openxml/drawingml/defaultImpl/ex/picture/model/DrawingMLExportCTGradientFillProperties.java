/*
 * Maps a FillFormat and its GradientProperty onto DrawingML gradient fill properties. Callers set
 * the fill format, the shape and the public gradientProperty field before any getter runs. Each
 * getter then derives one part of the gradient: the stop list, shade properties, tile rectangle,
 * flip or rotate-with-shape. Stops come from the gradient's own colour elements when they exist,
 * and otherwise from the fill's fore and back colours.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.util.ArrayList;
import java.util.List;

public class DrawingMLExportCTGradientFillProperties extends
		DrawingMLCTGradientFillProperties {
	private FillFormat fillFormat = null;
	private IShape shape = null;

	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTGradientFillProperties(DrawingMLExportContext context) {
		this.context = context;
	}

	public final void setFillFormat(FillFormat fillFormat) {
		this.fillFormat = fillFormat;
	}

	public final void setShape(IShape shape) {
		this.shape = shape;
	}

	@Override
	public final DrawingMLCTGradientStopList getGsLst() {
		DrawingMLExportCTGradientStopList stops = new DrawingMLExportCTGradientStopList(
				this.context);
		// When colour elements exist, the fill format is not read, so its colours and opacities
		// play no part in the stops.
		if (this.gradientProperty.getColorElements() != null) {
			stops.colorElements = this.gradientProperty.getColorElements();
			stops.setShape(this.shape);
		} else {
			// no explicit stops: build a two-stop gradient from the fill's colors
			GradientColorElement[] elements = new GradientColorElement[2];
			
			// Always a copy (the constructor keeps a DrawingMLMSOColor's theme colour and
			// operations), so the alpha never lands on the format's own colors.
			DrawingMLMSOColor dmcColor = new DrawingMLMSOColor(this.fillFormat.getColor());

			if (this.fillFormat.getOpacity() != 1.) {
				dmcColor.addTransform(ColorOperations.createAlpha((float)this.fillFormat
						.getOpacity()));
			}
			// Position 0 places the fore colour at the start of the gradient, and position 1
			// places the back colour at the end.
			elements[0] = new GradientColorElement(dmcColor, 0.);
			
			// A separate copy is made for the back colour, so the fore stop's colour object
			// already stored in elements[0] keeps only its own transform.
			dmcColor = new DrawingMLMSOColor(this.fillFormat.getBackColor());
			
			if (this.fillFormat.getBackOpacity() != 1.) {
				dmcColor.addTransform(ColorOperations.createAlpha((float)this.fillFormat
						.getBackOpacity()));
			}
			elements[1] = new GradientColorElement(dmcColor, 1.);

			List list = new ArrayList();
			list.add(elements[0]);
			list.add(elements[1]);
			stops.colorElements = list;
			stops.setShape(this.shape);
		}
		return stops;
	}

	@Override
	public final DrawingMLEGShadeProperties getEGShadeProperties() {
		// The shade properties receive the same GradientProperty reference that this object holds.
		DrawingMLExportEGShadeProperties shadeProperties = new DrawingMLExportEGShadeProperties(this.context);
		shadeProperties.gradientProperty = this.gradientProperty;
		return shadeProperties;
	}

	@Override
	public final DrawingMLCTRelativeRect getTileRect() {
		DrawingMLExportCTRelativeRect tileRect = null;
		// A null tile rectangle returns null rather than an empty rectangle wrapper.
		if (this.gradientProperty.getTileRect() != null) {
			tileRect = new DrawingMLExportCTRelativeRect(this.context);
			tileRect.setRect(this.gradientProperty.getTileRect());
		}
		return tileRect;
	}

	@Override
	public final int getFlip() {
		return this.gradientProperty.getFlip();
	}

	@Override
	public final Boolean getRotWithShape() {
		return this.gradientProperty.getRotWithShape();
	}

	/**
	 * This field must be non-null before getGsLst, getTileRect, getFlip or getRotWithShape is
	 * called, since they dereference it. getEGShadeProperties only passes it on.
	 */
	public GradientProperty gradientProperty;
}
