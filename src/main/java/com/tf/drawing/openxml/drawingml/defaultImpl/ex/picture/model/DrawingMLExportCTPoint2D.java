/*
 * Supplies the x and y coordinates of an exported point from a java.awt.Point given through
 * setPoint; each getter wraps the current coordinate in a new coordinate value.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import java.awt.Point;

/**
 * A point of an exported shape (its offset), in EMUs.
 */
public class DrawingMLExportCTPoint2D extends DrawingMLCTPoint2D {

    protected DrawingMLExportContext context = null;
    /**
     * Starts at (0, 0), so getX and getY give zeros when setPoint was never called.
     */
    private Point point = new Point();

    public DrawingMLExportCTPoint2D(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setPoint(Point point) {
        // The Point is kept by reference, so later changes to it show in getX and getY.
        this.point = point;
    }

    @Override
    public final DrawingMLSTCoordinate getX() {
        DrawingMLSTCoordinate c = new DrawingMLSTCoordinate();
        // The int coordinate is widened to long unchanged; for example, x = 914400 gives the value
        // 914400.
        c.value = Long.valueOf(point.x);
        return c;
    }

    @Override
    public final DrawingMLSTCoordinate getY() {
        DrawingMLSTCoordinate c = new DrawingMLSTCoordinate();
        c.value = Long.valueOf(point.y);
        return c;
    }
}
