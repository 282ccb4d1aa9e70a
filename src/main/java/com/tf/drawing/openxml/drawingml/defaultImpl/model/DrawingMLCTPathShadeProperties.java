/*
 * Holds path-shade settings: a fill-to rectangle and a path kind stored as an int.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPathShadeProperties extends DrawingMLObject{

	private DrawingMLCTRelativeRect fillToRect = null;
	/**
	 * -1 marks that no path kind was set, since an int cannot hold null.
	 */
	private int path = -1;
	
	public DrawingMLCTRelativeRect getFillToRect() {
		return fillToRect;
	}

	public final void setFillToRect(DrawingMLCTRelativeRect fillToRect) {
		this.fillToRect = fillToRect;
	}

	public int getPath() {
		return path;
	}

	public final void setPath(int path) {
		this.path = path;
	}
	
}
