/*
 * Exposes an adjustable point for export, either by passing through the coordinates of a wrapped
 * DrawingMLCTAdjPoint2D or, when none is wrapped, by having a ShapeGeometryGenerator build each
 * coordinate from an ArgumentPoint.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.ShapeGeometryGenerator;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.vml.ArgumentPoint;

/**
 *  Adjust Point.
 */
public class DrawingMLExportCTAdjPoint2D extends DrawingMLCTAdjPoint2D {

    private ArgumentPoint coord = null;
    private ShapeGeometryGenerator customGeomGen = null;
    private DrawingMLCTAdjPoint2D adjPoint2D = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTAdjPoint2D(DrawingMLExportContext context) {
        this.context = context;
    }

    /**
     * Once a point is wrapped here, getX and getY return its values unchanged and never read coord
     * or customGeomGen.
     */
    public final void setAdjPoint2D(DrawingMLCTAdjPoint2D adjPoint2D) {
        this.adjPoint2D = adjPoint2D;
    }

    /**
     * This element specifies the x coordinate of the point.
     */
    @Override
    public final DrawingMLSTAdjCoordinate getX() {
        // The wrapped point takes priority. Only when it is null is the x value of coord run
        // through the generator.
        return adjPoint2D != null ? adjPoint2D.getX() : customGeomGen.generateAdjCoord(coord.x);
    }

    /**
     * This element specifies the y coordinate of the point.
     */
    @Override
    public final DrawingMLSTAdjCoordinate getY() {
        return adjPoint2D != null ? adjPoint2D.getY() : customGeomGen.generateAdjCoord(coord.y);
    }

}
