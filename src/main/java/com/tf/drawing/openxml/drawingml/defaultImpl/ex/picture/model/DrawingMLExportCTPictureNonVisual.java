/*
 * Supplies the non-visual part of an exported picture: each getter builds a new export object that
 * carries the shared context and the shape stored by setShape. setShape must run before getCNvPr
 * or getCNvPicPr, otherwise both child objects receive a null shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;

public class DrawingMLExportCTPictureNonVisual extends DrawingMLCTPictureNonVisual {

	/**
	 * Shape passed to both child objects; stays null until setShape is called.
	 */
	private AutoShape shape = null; 

	protected DrawingMLExportContext context=null;

	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTPictureNonVisual(DrawingMLExportContext context) {
		this.context = context;
	}
	
	public final void setShape(AutoShape shape){
		this.shape = shape;
	}
	
	@Override
	public final DrawingMLCTNonVisualDrawingProps getCNvPr(){
		DrawingMLExportCTNonVisualDrawingProps cNvPr = new DrawingMLExportCTNonVisualDrawingProps(context);
		// we need a shape.
		cNvPr.shape = shape;
		return cNvPr;
	}
	
	@Override
	public final DrawingMLCTNonVisualPictureProperties getCNvPicPr(){
		return new DrawingMLExportCTNonVisualPictureProperties(context, shape);
	}
	
}
