/*
 * Wraps one parsed path action so that, when read for export, it comes back as the matching export
 * wrapper tied to the same export context. A caller builds it with the context and must call
 * setPath2dChoice before getObject. Each getObject call reads the wrapped action again and builds
 * a new wrapper, so two calls return different objects. The move, line, curve and arc wrappers
 * keep the original action and hand out its values, wrapping points where needed.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;

/**
 * <a:path> - 2D Path Action
 * 
 * This class is used to show the available options for showing the drawing of a
 * given path. Only one action may occur at a given time.
 * 
 */
public class DrawingMLExportCTPath2DChoice extends DrawingMLCTPath2DChoice {

	/**
	 * The action being wrapped; it stays null until setPath2dChoice runs, and getObject reads it
	 * without a null check.
	 */
	private DrawingMLCTPath2DChoice path2dChoice = null;
	
	/**
	 * Passed on to every wrapper built in getObject, so nested points are built with the same
	 * context.
	 */
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPath2DChoice(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setPath2dChoice(DrawingMLCTPath2DChoice path2dChoice) {
		
		this.path2dChoice = path2dChoice;
	}

	/**
	 * @return CT_Path2DMoveTo
	 * @return CT_Path2DLineTo
	 * @return CT_Path2DCubicBezierTo
	 * @return CT_Path2DQuadBezierTo
	 * @return CT_Path2DArcTo
	 * @return CT_Path2DClose
	 */
	@Override
	public final Object getObject() {
		
		// Stays null when the action is none of the six checked kinds, so an unknown kind is
		// returned as null.
		Object drawingMLObject = null;
		
		Object object = this.path2dChoice.getObject();
		
		if (object instanceof DrawingMLCTPath2DMoveTo) {
			
			DrawingMLExportCTPath2DMoveTo path2DMoveTo = new DrawingMLExportCTPath2DMoveTo(this.context);
			
			path2DMoveTo.setPath2DMoveTo((DrawingMLCTPath2DMoveTo)object);
			
			drawingMLObject = path2DMoveTo;
		} else if (object instanceof DrawingMLCTPath2DLineTo) {
			
			DrawingMLExportCTPath2DLineTo path2DLineTo = new DrawingMLExportCTPath2DLineTo(this.context);
			
			path2DLineTo.setPath2dLineTo((DrawingMLCTPath2DLineTo)object);
			
			drawingMLObject = path2DLineTo;
		} else if (object instanceof DrawingMLCTPath2DCubicBezierTo) {
			
			DrawingMLExportCTPath2DCubicBezierTo path2DCubicBezierTo = new DrawingMLExportCTPath2DCubicBezierTo(this.context);
			
			path2DCubicBezierTo.setPath2dCubicBezierTo((DrawingMLCTPath2DCubicBezierTo)object);
			
			drawingMLObject = path2DCubicBezierTo;
		} else if (object instanceof DrawingMLCTPath2DQuadBezierTo) {
			
			DrawingMLExportCTPath2DQuadBezierTo path2DQuadBezierTo = new DrawingMLExportCTPath2DQuadBezierTo(this.context);
			
			path2DQuadBezierTo.setPath2dQuadBezierTo((DrawingMLCTPath2DQuadBezierTo)object);
			
			drawingMLObject = path2DQuadBezierTo;
		} else if (object instanceof DrawingMLCTPath2DArcTo) {
			
			DrawingMLExportCTPath2DArcTo path2DArcTo = new DrawingMLExportCTPath2DArcTo(this.context);
			
			path2DArcTo.setPath2dArcTo((DrawingMLCTPath2DArcTo)object);
			
			drawingMLObject = path2DArcTo;
		} else if (object instanceof DrawingMLCTPath2DClose) {
			
			// The shown code reads nothing from a close action, so a new plain close object is
			// returned instead of a wrapper and the original is not kept.
			DrawingMLCTPath2DClose path2DClose = new DrawingMLCTPath2DClose();
			
			drawingMLObject = path2DClose;
		}
		
		return drawingMLObject;
	}
}
