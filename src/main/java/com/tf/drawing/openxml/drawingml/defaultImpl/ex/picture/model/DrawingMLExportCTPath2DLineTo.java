package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;

/**
 * <a:lnTo> - Line To Command
 * 
 * This element specifies that a line should be drawn from the current pen
 * position to the point specified by the pt element below. After drawing this
 * line, the new current point is the value of this point. This pt element is
 * expressed in terms of the coordinate system established for the containing
 * path.
 */
public class DrawingMLExportCTPath2DLineTo extends DrawingMLCTPath2DLineTo {

	/**
	 * Must be set through setPath2dLineTo before getPt runs.
	 */
	private DrawingMLCTPath2DLineTo path2dLineTo = null;
	
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPath2DLineTo(DrawingMLExportContext context) {
	
		this.context = context;
	}
	
	public final void setPath2dLineTo(DrawingMLCTPath2DLineTo path2dLineTo) {

		this.path2dLineTo = path2dLineTo;
	}

	/**
	 * Adjustable Point
	 * 
	 * This element specifies a point in ST_Coordinate form. (ST_Coordinate form
	 * is a data type which has two x, y coordinate). The CT_AdjPoint2D can be
	 * any point.
	 *
	 * @return a CT_AdjPoint2D object.
	 */
	@Override
	public final DrawingMLCTAdjPoint2D getPt() {

		// A new point wrapper is built on each call. The source point is handed over as it is,
		// even when it is null.
		DrawingMLExportCTAdjPoint2D point2D = new DrawingMLExportCTAdjPoint2D(this.context);
		
		point2D.setAdjPoint2D(this.path2dLineTo.getPt());
		
		return point2D;
	}
}
