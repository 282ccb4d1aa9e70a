/*
 * Groups a picture's two non-visual parts: the general drawing properties, such as id, name and
 * hidden flag, and the picture-specific properties, such as locking. Each part is null until its
 * setter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPictureNonVisual  extends DrawingMLObject{

	private DrawingMLCTNonVisualDrawingProps cNvPr =null;
	private DrawingMLCTNonVisualPictureProperties cNvPicPr = null;
	
	public DrawingMLCTPictureNonVisual(){
	}

	public DrawingMLCTNonVisualDrawingProps getCNvPr() {
		return cNvPr;
	}

	public final void setCNvPr(DrawingMLCTNonVisualDrawingProps cNvPr) {
		this.cNvPr = cNvPr;
	}

	public DrawingMLCTNonVisualPictureProperties getCNvPicPr() {
		return cNvPicPr;
	}

	public final void setCNvPicPr(DrawingMLCTNonVisualPictureProperties cNvPicPr) {
		this.cNvPicPr = cNvPicPr;
	}
}
