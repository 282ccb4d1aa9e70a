package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;

/**
 * <a:path> - Gradiant Fill Child class of <a:gradFill>.
 * 
 *
 */
public class DrawingMLExportCTPathShadeProperties extends DrawingMLCTPathShadeProperties {

	protected DrawingMLExportContext context = null;
	
	/**
	 * Both getters read this public field, so it must be assigned before they run.
	 */
	public GradientProperty gradientProperty = null;
	
	public DrawingMLExportCTPathShadeProperties(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	/**
	 * Path Gradient Shape
	 * 
	 * This attribute specifies a shape which the gradient follows to create a
	 * full filling of the given bounding box. The purpose is to ensure that the
	 * full area inside the given shape is filled with a gradient value.
	 * 
	 * @return an integer value to specifies a shape.
	 */
	@Override
	public final int getPath() {
		
		// The integer path value is returned unmapped.
		return this.gradientProperty.path;
	}
	
	/**
	 * Fill To Rectangle
	 * 
	 * This element specifies a special rectangular path along which to change
	 * the shading for this gradient path. As the bounding region for this path
	 * of shading changes size the shading itself changes size as well. This
	 * rectangle then controls the change of size of the shading within the
	 * gradient fill as the size of the path changes.
	 *
	 * @return a CT_RelativeRect object for the fill-to-rect.
	 */
	@Override
	public final DrawingMLCTRelativeRect getFillToRect() {

		// A new wrapper is built on each call around the property's fillToRect.
		DrawingMLExportCTRelativeRect relativeRect = new DrawingMLExportCTRelativeRect(this.context);
		
		relativeRect.setRelativeRect(this.gradientProperty.fillToRect);
		
		return relativeRect;
	}
}
