/*
 * Holds a DrawingMLSTHexBinary3 value plus an ordered list of DrawingMLEGColorTransform entries,
 * added one at a time.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLCTSRgbColor extends DrawingMLObject{

    /**
     * A raw list kept in insertion order; it accepts duplicates and null, and the iterator walks
     * the live list.
     */
    private ArrayList _EG_ColorTransforms = new ArrayList();
    public Iterator getColorTransforms() { return this._EG_ColorTransforms.iterator(); }
    public final void addColorTransform(DrawingMLEGColorTransform colorTransform) { this._EG_ColorTransforms.add(colorTransform); }

    private DrawingMLSTHexBinary3 val = null;
    public DrawingMLSTHexBinary3 getVal() { return this.val; }
    public final void setVal(DrawingMLSTHexBinary3 val) { this.val = val; }

}
