package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_Path2DCubicBezierTo: a cubic curve by two control points and an end.
 */
public class DrawingMLCTPath2DCubicBezierTo extends DrawingMLObject {

    private ArrayList<DrawingMLCTAdjPoint2D> points = new ArrayList<DrawingMLCTAdjPoint2D>();
    public Iterator<DrawingMLCTAdjPoint2D> getPoints() { return this.points.iterator(); }
    public final void addPt(DrawingMLCTAdjPoint2D item) { this.points.add(item); }
}
