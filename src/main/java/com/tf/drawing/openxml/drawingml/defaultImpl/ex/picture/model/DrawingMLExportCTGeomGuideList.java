/*
 * Turns a pool of GeomGuide objects into DrawingML guide wrappers. setGuidePool stores the
 * collection, and each iterateGuides call walks it in iteration order, wrapping every guide in a
 * new DrawingMLExportCTGeomGuide that shares this list's export context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DrawingMLExportCTGeomGuideList extends DrawingMLCTGeomGuideList {
	private Collection guidePool = null;
	protected DrawingMLExportContext context = null;
    
    public DrawingMLExportCTGeomGuideList(DrawingMLExportContext context){
        this.context = context;
    }
	public final void setGuidePool(Collection guidePool){
		this.guidePool = guidePool;
	}
	
	@Override
	public final Iterator iterateGuides(){
		// The wrappers go into a new list before the iterator is returned, so guides added to the
		// pool later are not seen. An empty pool gives an empty iterator.
		ArrayList adjValues = new ArrayList();
		for(Iterator itr = this.guidePool.iterator() ; itr.hasNext() ; ){
			GeomGuide gg = (GeomGuide)itr.next();
			
			DrawingMLExportCTGeomGuide adjVal = new DrawingMLExportCTGeomGuide(this.context);
			adjVal.setGuide(gg);
			
			adjValues.add(adjVal);
		}
		return adjValues.iterator();
	}
}
