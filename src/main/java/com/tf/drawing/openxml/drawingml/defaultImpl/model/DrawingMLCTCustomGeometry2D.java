/*
 * Holds the parts of a custom geometry as six independent properties, each null until its setter
 * runs. Nothing ties them together or checks that all are present, so readers must check each one
 * before use.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_CustomGeometry2D: a geometry by guides, handles, connection sites and paths.
 */
public class DrawingMLCTCustomGeometry2D extends DrawingMLObject {

    /**
     * avLst and gdLst share one type: the first holds adjust values and the second guides, so
     * swapping them would mix the two.
     */
    private DrawingMLCTGeomGuideList avLst = null;
    public DrawingMLCTGeomGuideList getAvLst() { return this.avLst; }
    public final void setAvLst(DrawingMLCTGeomGuideList avLst) { this.avLst = avLst; }
    private DrawingMLCTGeomGuideList gdLst = null;
    public DrawingMLCTGeomGuideList getGdLst() { return this.gdLst; }
    public final void setGdLst(DrawingMLCTGeomGuideList gdLst) { this.gdLst = gdLst; }
    private DrawingMLCTAdjustHandleList ahLst = null;
    public DrawingMLCTAdjustHandleList getAhLst() { return this.ahLst; }
    public final void setAhLst(DrawingMLCTAdjustHandleList ahLst) { this.ahLst = ahLst; }
    private DrawingMLCTConnectionSiteList cxnLst = null;
    public DrawingMLCTConnectionSiteList getCxnLst() { return this.cxnLst; }
    public final void setCxnLst(DrawingMLCTConnectionSiteList cxnLst) { this.cxnLst = cxnLst; }
    private DrawingMLCTGeomRect rect = null;
    public DrawingMLCTGeomRect getRect() { return this.rect; }
    public final void setRect(DrawingMLCTGeomRect rect) { this.rect = rect; }
    private DrawingMLCTPath2DList pathLst = null;
    public DrawingMLCTPath2DList getPathLst() { return this.pathLst; }
    public final void setPathLst(DrawingMLCTPath2DList pathLst) { this.pathLst = pathLst; }
}
