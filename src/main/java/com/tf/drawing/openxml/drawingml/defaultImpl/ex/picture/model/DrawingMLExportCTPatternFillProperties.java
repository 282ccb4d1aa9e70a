package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLPatternNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;

/**
 * <a:pattFill> - Pattern Fill
 * 
 * This element specifies a pattern fill consisting of a pattern preset type,
 * the color with which the pattern lines should be rendered against the
 * background color specified in the bgClr element below.
 * 
 */
public class DrawingMLExportCTPatternFillProperties extends DrawingMLCTPatternFillProperties {

	private IShape shape = null;
	
	/**
	 * Stays null until setPatternIndex is called. getPrst unboxes it and throws
	 * NullPointerException if it was never set.
	 */
	private Integer patternIndex = null;
	
	private MSOColor fgPattClr = null;
	
	private MSOColor bgPattClr = null;
	
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPatternFillProperties(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setShape(IShape shape) {
		
		this.shape = shape;
	}
	
	public final void setPatternIndex(int patternIndex) {
		
		this.patternIndex = patternIndex;
	}
	
	public final void setFgPattClr(MSOColor fgPattClr) {
		
		this.fgPattClr = fgPattClr;
	}
	
	public final void setBgPattClr(MSOColor bgPattClr) {
		
		this.bgPattClr = bgPattClr;
	}
		
	/**
	 * Foreground Pattern Color
	 * 
	 * This element specifies the color of the foreground pattern in the
	 * DrawingML pattern fill.
	 *
	 * @return DrawingMLCTColor object.
	 */
	@Override
	public final DrawingMLCTColor getFgClr() {

		// The foreground and background colors are built the same way. Each call creates a new
		// wrapper that carries the shape as well as the color.
		DrawingMLExportCTColor color = new DrawingMLExportCTColor(this.context);
		
		color.setColor(this.fgPattClr);
		
		color.setShape(this.shape);
		
		return color;
	}
	
	/**
	 * Background Pattern Color
	 * 
	 * This element specifies the color to be used for the background pattern.
	 * This color is used for the "blank space" in the pattern, so the entire
	 * background is first filled with this color and then the foreground color
	 * is used to draw the pattern.
	 *
	 * @return DrawingMLCTColor object.
	 */
	@Override
	public final DrawingMLCTColor getBgClr() {

		DrawingMLExportCTColor color = new DrawingMLExportCTColor(this.context);
		
		color.setColor(this.bgPattClr);
		
		color.setShape(this.shape);
		
		return color;
	}
	
	/**
	 * Pattern Presets
	 * 
	 * This simple type specifies the preset pattern types that are available
	 * to use for a pattern fill. Each of these elements has a name, and can
	 * be assigned a set of properties. Each of these types specifies a block
	 * size which should be repeated along a vertical and horizontal axis to
	 * produce the pattern fill. This block then has a set of lines added to
	 * the background color using the foreground color to specify a given
	 * pattern within this block size.
	 *
	 * @return the preset pattern name.
	 */
	@Override
	public final String getPrst() {
		
		// The stored value is an image index, and the resolver maps it to a pattern index before
		// the name lookup. The byte cast keeps only the low 8 bits, e.g. 200 becomes -56.
		return DrawingMLPatternNames.getPatternName((byte)this.context.patternIndexResolver.getPatternIndexFromImageIndex(this.patternIndex));
	}
}
