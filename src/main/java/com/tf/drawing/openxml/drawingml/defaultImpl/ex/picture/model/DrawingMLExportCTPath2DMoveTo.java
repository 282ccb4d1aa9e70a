package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;

/**
 * <a:moveTo> - Move To Command
 * 
 * This element specifies that a move should be made the specified point without
 * drawing a line between the two points.
 * 
 */
public class DrawingMLExportCTPath2DMoveTo extends DrawingMLCTPath2DMoveTo {

	/**
	 * Must be set through setPath2DMoveTo before getPt runs.
	 */
	private DrawingMLCTPath2DMoveTo path2DMoveTo = null;
	
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPath2DMoveTo(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setPath2DMoveTo(DrawingMLCTPath2DMoveTo path2DMoveTo) {

		this.path2DMoveTo = path2DMoveTo;
	}

	/**
	 * Adjustable Point
	 * 
	 * This element specifies a point in ST_Coordinate form. (ST_Coordinate form
	 * is a data type which has two x, y coordinate). The CT_AdjPoint2D can be
	 * any point.
	 *
	 * @return a Drawingml CT_AdjPoint2D object.
	 */
	@Override
	public final DrawingMLCTAdjPoint2D getPt() {

		// A new point wrapper is built on each call, taking the source point as it is.
		DrawingMLExportCTAdjPoint2D point2D = new DrawingMLExportCTAdjPoint2D(this.context);
		
		point2D.setAdjPoint2D(this.path2DMoveTo.getPt());
		
		return point2D;
	}
}
