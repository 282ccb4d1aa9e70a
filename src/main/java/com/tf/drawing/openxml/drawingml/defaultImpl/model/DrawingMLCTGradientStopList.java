/*
 * Keeps gradient stops in the order addGradientStop receives them. iterateStops and
 * iterateGradientStops both return them in that order, the latter by delegating to the former.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_GradientStopList: the stops of a gradient.
 */
public class DrawingMLCTGradientStopList extends DrawingMLObject {

    private ArrayList<DrawingMLCTGradientStop> stops = new ArrayList<DrawingMLCTGradientStop>();
    public Iterator<DrawingMLCTGradientStop> iterateStops() { return this.stops.iterator(); }
    public final void addGradientStop(DrawingMLCTGradientStop item) { this.stops.add(item); }
    public Iterator<DrawingMLCTGradientStop> iterateGradientStops() { return iterateStops(); }
}
