package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;

/**
 * <p:pic> - Picture
 *
 */
public class DrawingMLExportCTPicture extends DrawingMLCTPicture {

	/**
	 * Must be set through setShape before any getter runs. getBlipFill reads it directly.
	 */
	private AutoShape shape = null;
	
	protected DrawingMLExportContext context = null;
	
	public DrawingMLExportCTPicture(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setShape(AutoShape shape) {
		
		this.shape = shape;
	}

	/**
	 * Non-Visual Picture Properties
	 * 
	 * This element specifies all non-visual properties for a picture. This
	 * includes all visual properties which are non-rendered, such as name, and
	 * also the non-visual properties which specify the binding to the actual
	 * picture file in the package. This information is separated from the
	 * visual representation in order to keep the rendered properties as small
	 * as possible.
	 *
	 * @return a CT_PictureNonVisual object.
	 */
	@Override
	public final DrawingMLCTPictureNonVisual getNvPicPr() {

		// The non-visual, blip fill and shape properties wrappers all get this same shape. Each
		// call builds a new wrapper.
		DrawingMLExportCTPictureNonVisual nonVisual = new DrawingMLExportCTPictureNonVisual(this.context);
		
		nonVisual.setShape(this.shape);
		
		return nonVisual;
	}
	
	/**
	 * Picture Fill
	 * 
	 * This element specifies the picture which is to be displayed is a picture
	 * fill within this picture. (ex. fill of an ellipse)
	 *
	 * @return a CT_BlipFillProperties object.
	 */
	@Override
	public final DrawingMLCTBlipFillProperties getBlipFill() {

		DrawingMLExportCTBlipFillProperties blipFill = new DrawingMLExportCTBlipFillProperties(this.context);
		
		// The blip and fill formats are read from the shape at call time, not when setShape runs.
		blipFill.setBlipFormat(this.shape.getBlipFormat());
		
		blipFill.setFillFormat(this.shape.getFillFormat());
		
		blipFill.setShape(this.shape);
		
		return blipFill;
	}
	
	/**
	 * Shape Properties
	 * 
	 * This element contains the shape properties which are to be applied to the
	 * picture when it is displayed. This allows for some limited formatting of
	 * the pictures appearance to be applied as well.
	 *
	 * @return a CT_ShapeProperties object.
	 */
	@Override
	public final DrawingMLCTShapeProperties getSpPr() {

		DrawingMLExportCTShapeProperties shapeProperties = new DrawingMLExportCTShapeProperties(this.context);
		
		shapeProperties.setShape(this.shape);
		
		return shapeProperties;
	}
}
