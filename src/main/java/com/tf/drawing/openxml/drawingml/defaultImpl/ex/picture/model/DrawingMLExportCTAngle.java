/*
 * Supplies an angle element for export from a degree value stored by setDegree.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 *  Angle
 */
public class DrawingMLExportCTAngle extends DrawingMLCTAngle {

    /**
     * Keeps the Java default of 0 until setDegree is called, so getVal then yields an angle of 0.
     */
    private double degree;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTAngle(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setDegree(double degree) {
        this.degree = degree;
    }

    @Override
    public final DrawingMLSTAngle getVal() {
    	// A new DrawingMLSTAngle is built on every call, so callers never share or alter one
    	// instance.
    	DrawingMLSTAngle td = new DrawingMLSTAngle();
        td.setValue(degree);
        return td;
    }

}
