/*
 * Stores a pos point, gdRefX and gdRefY strings, and min and max bounds for each axis. The class
 * exposes setters only, so these values cannot be read back through it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

public class DrawingMLCTXYAdjustHandle extends DrawingMLObject{

    private DrawingMLCTAdjPoint2D pos = null;
    public final void setPos(DrawingMLCTAdjPoint2D pos) { this.pos = pos; }

    /**
     * gdRefX and gdRefY are unchecked Strings, and the bounds are never compared, so a min above
     * its max is stored as given.
     */
    private String gdRefX = null;
    public final void setGdRefX(String gdRefX) { this.gdRefX = gdRefX; }

    private DrawingMLSTAdjCoordinate minX = null;
    public final void setMinX(DrawingMLSTAdjCoordinate minX) { this.minX = minX; }

    private DrawingMLSTAdjCoordinate maxX = null;
    public final void setMaxX(DrawingMLSTAdjCoordinate maxX) { this.maxX = maxX; }

    private String gdRefY = null;
    public final void setGdRefY(String gdRefY) { this.gdRefY = gdRefY; }

    private DrawingMLSTAdjCoordinate minY = null;
    public final void setMinY(DrawingMLSTAdjCoordinate minY) { this.minY = minY; }

    private DrawingMLSTAdjCoordinate maxY = null;
    public final void setMaxY(DrawingMLSTAdjCoordinate maxY) { this.maxY = maxY; }

}
