/*
 * Wraps exactly one path command of any of six kinds in a single Object field. Each setter
 * overwrites that field, so the last setter called wins, and readers of getObject must test its
 * runtime type with instanceof.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPath2DChoice extends DrawingMLObject {

	private Object object = null;
	
	public Object getObject() {
		return object;
	}
	
	public final void setClose(DrawingMLCTPath2DClose value){
		object = value;
	}

	public final void setMoveTo(DrawingMLCTPath2DMoveTo value){
		object = value;
	}
	
	public final void setLineTo(DrawingMLCTPath2DLineTo value){
		object = value;
	}
	
	public final void setArcTo(DrawingMLCTPath2DArcTo value){
		object = value;
	}
	
	public final void setQuadBezierTo(DrawingMLCTPath2DQuadBezierTo value){
		object = value;
	}
	
	public final void setCubicBezierTo(DrawingMLCTPath2DCubicBezierTo value){
		object = value;
	}
}
