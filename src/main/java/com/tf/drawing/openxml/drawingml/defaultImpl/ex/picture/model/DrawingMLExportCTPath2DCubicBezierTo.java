package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <a:cubicBezTo> - Cubic Bezier Curve
 * 
 * This element specifies that a cubic Bezier curve should be drawn between the
 * current location in the current path and the end defined by the third point
 * specified. Before drawing the curve, two control points are specified to be
 * used in determining the direction of the curve when leaving the current
 * point and approaching this new point.
 */
public class DrawingMLExportCTPath2DCubicBezierTo extends DrawingMLCTPath2DCubicBezierTo {

	/**
	 * Must be set through setPath2dCubicBezierTo before getPoints runs.
	 */
	private DrawingMLCTPath2DCubicBezierTo path2dCubicBezierTo = null;
	
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPath2DCubicBezierTo(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setPath2dCubicBezierTo(DrawingMLCTPath2DCubicBezierTo path2dCubicBezierTo) {

		this.path2dCubicBezierTo = path2dCubicBezierTo;
	}

	/**
	 * Points
	 * 
	 * This element specifies a point in ST_Coordinate form. (ST_Coordinate form
	 * is a data type which has two x, y coordinate). The CT_AdjPoint2D can be
	 * any point.
	 *
	 * @return a CT_AdjPoint2D iterator.
	 */
	@Override
	public final Iterator getPoints() {

		// Every point is wrapped, in source order, with a new list on each call. The number of
		// points is not checked here.
		ArrayList temp = new ArrayList();
		
		Iterator it = this.path2dCubicBezierTo.getPoints();
		
		while (it.hasNext()) {
			
			DrawingMLExportCTAdjPoint2D point2D = new DrawingMLExportCTAdjPoint2D(this.context);
			
			// Elements that are not DrawingMLCTAdjPoint2D throw ClassCastException.
			point2D.setAdjPoint2D((DrawingMLCTAdjPoint2D)it.next());
			
			temp.add(point2D);
		}

		return temp.iterator();
	}
}
