/*
 * Exposes an AutoShape's custom geometry for export. setShape builds a ShapeGeometryGenerator, and
 * each getter wraps one of its results (adjust values, guides, connection sites, paths) in a new
 * export list object, or returns its text rectangle directly. setShape must come before every
 * getter except getAhLst, because those getters read customGeomGen.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.ShapeGeometryGenerator;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

public class DrawingMLExportCTCustomGeometry2D extends DrawingMLCTCustomGeometry2D {

    protected AutoShape shape = null;
    
	protected ShapeGeometryGenerator customGeomGen = null;

	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTCustomGeometry2D(DrawingMLExportContext context) {
		this.context = context;
	}

	/**
	 * Replaces the generator on each call, so later getters always reflect the most recent shape.
	 */
	public void setShape(AutoShape shape) {
		this.shape = shape;
		this.customGeomGen = new ShapeGeometryGenerator(shape);
	}

	/**
	 * The adjust value list and the guide list use the same list class but are filled from
	 * different pools of the generator.
	 */
	@Override
	public DrawingMLCTGeomGuideList getAvLst() {
		DrawingMLExportCTGeomGuideList geomGuideList = new DrawingMLExportCTGeomGuideList(context);
		geomGuideList.setGuidePool(customGeomGen.getAdjustValuePool());
		return geomGuideList;
	}
	
	@Override
	public DrawingMLCTGeomGuideList getGdLst() {
		DrawingMLExportCTGeomGuideList geomGuideList = new DrawingMLExportCTGeomGuideList(context);
		geomGuideList.setGuidePool(customGeomGen.getGuidePool());
		return geomGuideList;
	}
	
	/**
	 * Returns an adjust handle list without handing it any data from the generator.
	 */
	@Override
	public DrawingMLCTAdjustHandleList getAhLst() {
		return new DrawingMLExportCTAdjustHandleList(context);
	}
	

	@Override
	public DrawingMLCTConnectionSiteList getCxnLst() {
		DrawingMLExportCTConnectionSiteList connectionSiteList = new DrawingMLExportCTConnectionSiteList(context);
		connectionSiteList.setConnectionSiteList(customGeomGen.getConnectionSiteList());
		return connectionSiteList; 
	}

	@Override
	public DrawingMLCTPath2DList getPathLst() {
		DrawingMLExportCTPath2DList pathList = new DrawingMLExportCTPath2DList(context);
		pathList.setPath2DList(customGeomGen.getPathList());
		return pathList;
	}

	/**
	 * The generator's rectangle is returned as is, not wrapped in an export object.
	 */
	@Override
	public DrawingMLCTGeomRect getRect() {
		return customGeomGen.getRect();
	}
		
}
