/*
 * Holds a String val plus ordered DrawingMLEGColorTransform entries; unlike DrawingMLCTSRgbColor,
 * the value has no typed wrapper.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLCTSchemeColor extends DrawingMLObject{

    /**
     * getColorTransforms iterates the live list in the order of the addColorTransform calls.
     */
    private ArrayList _EG_ColorTransforms = new ArrayList();
    public Iterator getColorTransforms() { return this._EG_ColorTransforms.iterator(); }
    public final void addColorTransform(DrawingMLEGColorTransform colorTransform) { this._EG_ColorTransforms.add(colorTransform); }

    private String val = null;
    public String getVal() { return this.val; }
    public final void setVal(String val) { this.val = val; }

}
