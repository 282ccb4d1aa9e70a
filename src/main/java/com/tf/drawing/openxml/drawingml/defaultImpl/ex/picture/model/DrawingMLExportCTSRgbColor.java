/*
 * Writes an MSOColor as a hex RGB color resolved against a shape, with an optional alpha
 * transform. getVal asks the color for its java.awt.Color for the given shape and keeps the low 24
 * bits. getColorTransforms adds an alpha entry only for a DrawingMLMSOColor whose alpha is not
 * 255. setColor must be called before getVal.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTSRgbColor extends DrawingMLCTSRgbColor {
	protected MSOColor color = null;

	protected IShape shape = null;

	protected DrawingMLExportContext context=null;

	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTSRgbColor(DrawingMLExportContext context) {
		this.context = context;
	}
	
	public final void setShape(IShape shape) {
		this.shape = shape; 
	}
	
	public final void setColor(MSOColor color) {
		this.color = color; 
	}
	
	@Override
	public Iterator getColorTransforms() {
		ArrayList<DrawingMLExportEGColorTransform> list = new ArrayList<DrawingMLExportEGColorTransform>();
		if (color instanceof DrawingMLMSOColor) {
			DrawingMLMSOColor mc = (DrawingMLMSOColor) color;
			// Alpha is scaled to the range 0 to 1, so 128 gives 128/255, about 0.502; an alpha of
			// 255 adds no transform, and other MSOColor types never add one.
			if (255 != mc.getAlpha()) {
				DrawingMLExportEGColorTransform ee = new DrawingMLExportEGColorTransform(context);
				ee.setTransformType(DrawingMLColorTransformType.fromString("alpha"));
				ee.setParameters(Double.valueOf(mc.getAlpha() / 255.0));
				list.add(ee);
			}
		}
		
		return list.iterator();
	}
	
	@Override
	public final DrawingMLSTHexBinary3 getVal() {
		Color color = this.color.getColor(shape);
        // The mask drops the alpha byte that getRGB returns, so opaque red 0xFFFF0000 becomes
        // 0xFF0000.
        int colorValue = color.getRGB() & 0xFFFFFF;
      
        DrawingMLSTHexBinary3 val = new DrawingMLSTHexBinary3();
        val.setValue(colorValue);
        
        return val;
	}
}
