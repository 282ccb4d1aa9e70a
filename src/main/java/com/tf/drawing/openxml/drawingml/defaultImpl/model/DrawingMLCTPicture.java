/*
 * Holds a picture element: its non-visual part, its image fill and its shape properties, plus an
 * internal AutoShape that keeps a copy of the rotation. spPr has no plain setter; it is set only
 * through updateShapeRotation, which copies the rotation at the same time.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;

public class DrawingMLCTPicture extends DrawingMLObject{

	private DrawingMLCTPictureNonVisual	 nvPicPr = null;
	private DrawingMLCTBlipFillProperties blipFill = null;
	private DrawingMLCTShapeProperties spPr = null;
	
	private AutoShape shape = null;

	/**
	 * Creates the shape eagerly, so the null check in updateShapeRotation only matters if shape is
	 * ever cleared.
	 */
	public DrawingMLCTPicture(){
		this.shape = new AutoShape();
	}

	public DrawingMLCTPictureNonVisual getNvPicPr() {
		return nvPicPr;
	}

	public final void setNvPicPr(DrawingMLCTPictureNonVisual nvPicPr) {
		this.nvPicPr = nvPicPr;
	}

	public DrawingMLCTBlipFillProperties getBlipFill() {
		return blipFill;
	}

	public final void setBlipFill(DrawingMLCTBlipFillProperties blipFill) {
		this.blipFill = blipFill;
	}

	public DrawingMLCTShapeProperties getSpPr() {
		return spPr;
	}

	/**
	 * Stores sp as spPr and copies the rotation from sp's shape. Both sp and
	 * sp.getShape() must be non-null.
	 */
	public final void updateShapeRotation(DrawingMLCTShapeProperties sp) {
		this.spPr = sp;
		if(shape==null) shape = new AutoShape();
		shape.setRotation(sp.getShape().getRotation());
	}
}
