package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * <a:arcTo> - Arc To Command
 * 
 * Create an arc of a specified swing angle along a specified ellipse, which is
 * specified using two half axes displayed in arbitrary directions.
 */
public class DrawingMLExportCTPath2DArcTo extends DrawingMLCTPath2DArcTo {

	/**
	 * The source arc must be set through setPath2dArcTo before any getter runs, or a
	 * NullPointerException follows.
	 */
	private DrawingMLCTPath2DArcTo path2dArcTo = null;
	
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPath2DArcTo(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setPath2dArcTo(DrawingMLCTPath2DArcTo path2dArcTo) {

		this.path2dArcTo = path2dArcTo;
	}

	/**
	 * Width radius of the ellipse that this arc will sweep along.
	 * 
	 * @return the width radius.
	 */
	@Override
	public final DrawingMLSTAdjCoordinate getWR() {
		
		// Both radii and both angles are passed through from the source arc with no conversion.
		return  this.path2dArcTo.getWR();
	}
	
	/**
	 * Height radius of the ellipse that this arc will sweep along.
	 * 
	 * @return the height radius.
	 */
	@Override
	public final DrawingMLSTAdjCoordinate getHR() {
		
		return this.path2dArcTo.getHR();
	}
	
	/**
	 * Starting Angle
	 * This attribute specifies the starting angle from which this arc will
	 * be swinged out from. It is from the starting angle that we will
	 * begin drawing the arc.
	 * 
	 * @return the starting angle of the arc.
	 */
	@Override
	public final DrawingMLSTAdjAngle getStAng() {
		
		return this.path2dArcTo.getStAng();
	}
	
	/**
	 * Swing Angle
	 * 
	 * This attribute specifies the swing angle from the starting angle. This
	 * attribute effectively determines the end angle for the arc since the
	 * arc is swinging from the starting angle defined by @stAng through to
	 * the number of degrees specified by this attribute. A positive number
	 * indicates a clockwise direction and a negative number indicates an
	 * counter-clockwise direction.
	 * 
	 * @return the swing angle of the arc.
	 */
	@Override
	public final DrawingMLSTAdjAngle getSwAng() {
		
		return this.path2dArcTo.getSwAng();
	}
}
