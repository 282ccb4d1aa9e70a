package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <a:path> - 2D Path
 * 
 * This element specifies a path to use for a particular shape outline,
 * shadow effect, etc. A path element is written in terms of a set of actions.
 * Each of these actions is written as an element, and an arbitrary number of
 * these actions can appear below a given path element.
 * 
 */
public class DrawingMLExportCTPath2D extends DrawingMLCTPath2D {

	/**
	 * The parsed path that this wrapper exposes. It must be set through setPath2d before any
	 * getter runs.
	 */
	private DrawingMLCTPath2D path2d = null;

	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPath2D(DrawingMLExportContext context) {

		this.context = context;
	}

	public final void setPath2d(DrawingMLCTPath2D path2d) {

		this.path2d = path2d;
	}

	/**
	 * <a:l>, <a:cubicBezTo>, and <a:quadBezTo> - Choice
	 * 
	 * Each of these paths is built out using a set of actions. Each action
	 * is either a line to, curve to or close. Each action can then be
	 * provided more detailed information regrading how it is built. This
	 * choice element allows us to iterate through the set of actions
	 * present.
	 *
	 * @return an iterator over the path actions.
	 */
	@Override
	public final Iterator getChoices() {

		// A new list is built on every call, with one export wrapper per action in source order.
		// Each wrapper shares this context.
		ArrayList temp = new ArrayList();
		
		Iterator it = this.path2d.getChoices();
		
		while (it.hasNext()) {
			
			DrawingMLExportCTPath2DChoice choice = new DrawingMLExportCTPath2DChoice(this.context);
			
			// Every element is assumed to be a DrawingMLCTPath2DChoice. Any other type throws
			// ClassCastException.
			choice.setPath2dChoice((DrawingMLCTPath2DChoice)it.next());
			
			temp.add(choice);
		}

		return temp.iterator();
	}

	/**
	 * The width of the coordinate space of the path. This allows us to
	 * specify paths that are relative to the site they are rendered in, but
	 * are still represented by a relative co-ordinate system.
	 *
	 * @return the width of the coordinate system.
	 */
	@Override
	public final DrawingMLSTPositiveCoordinate getW() {

		// Width, height, fill mode and stroke flag come straight from the source path and are not
		// wrapped.
		return this.path2d.getW();
	}
	
	/**
	 * The height of the coordinate space of the path. This allows us to
	 * specify paths that are relative to the site they are rendered in, but
	 * are still represented by a relative co-ordinate system.
	 *
	 * @return the height of the coordinate system.
	 */
	@Override
	public final DrawingMLSTPositiveCoordinate getH() {

		return this.path2d.getH();
	}
	
	/**
	 * Path Fill Mode
	 * 
	 * This attribute specifies how the path should be filled. When a path
	 * is filled, the area that is filled is the area bounded by the path,
	 * and the bounding box of the path. Each of the options specified
	 * below specifies how the space between these should be filled in
	 * relation to the actual path specification.
	 *
	 * @return a string value for the path fill mode.
	 */
	@Override
	public final String getFill() {

		return this.path2d.getFill();
	}
	
	/**
	 * Allow Stroking
	 * 
	 * This attribute determines if this path should be stroked with an
	 * outline. Stroking a path means to draw a line of a specified width and
	 * color along the edge of the path to show the boundary of the path.
	 *
	 * @return whether the path is stroked.
	 */
	@Override
	public final Boolean getStroke() {
		
		return this.path2d.getStroke();
	}

}
