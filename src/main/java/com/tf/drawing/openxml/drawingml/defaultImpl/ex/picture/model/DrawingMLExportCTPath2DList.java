package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <a:pathLst> - Path Definition List
 * 
 * This collection represents the description of one or more paths specified as
 * part of this geometry definition. Paths can include:
 * 
 * 1. Line to Path Command
 * 2. Cubic Bezier to Path Command
 * 3. Quadratic Bezier Command to Path Command
 * 4. Arc to Path Command
 * 5. Close the Current Path Command
 * 6. Move to Point Command
 * 
 * They can only be built up of one or more of these commands, and any of the
 * commands can be used multiple times if necessary.
 * 
 */
public class DrawingMLExportCTPath2DList extends DrawingMLCTPath2DList {

	/**
	 * Must be set through setPath2DList before getPaths runs.
	 */
	private DrawingMLCTPath2DList path2DList = null;
	
	protected DrawingMLExportContext context = null;
	
	public DrawingMLExportCTPath2DList(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	public final void setPath2DList(DrawingMLCTPath2DList path2DList) {

		this.path2DList = path2DList;
	}

	/**
	 * Path
	 * 
	 * This element specifies a single path description which can be used to
	 * generate a connected sequence of geometric paths.
	 *
	 * @return an iterator over the paths.
	 */
	@Override
	public final Iterator getPaths() {

		// Every path is wrapped in source order, with a new list on each call. Each wrapper wraps
		// its own actions only when asked.
		ArrayList temp = new ArrayList();
		
		Iterator it = this.path2DList.getPaths();
		
		while (it.hasNext()) {
			
			DrawingMLExportCTPath2D path = new DrawingMLExportCTPath2D(context);
			
			// Elements that are not DrawingMLCTPath2D throw ClassCastException.
			path.setPath2d((DrawingMLCTPath2D)it.next());
			
			temp.add(path);
		}
		
		return temp.iterator();
	}
}
