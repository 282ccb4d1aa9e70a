/*
 * Holds a colour given by hue, saturation and luminance, each null until assigned, plus the
 * transforms that follow it in the order addColorTransform receives them.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_HslColor: a colour by hue, saturation and luminance.
 */
public class DrawingMLCTHslColor extends DrawingMLObject {

    public DrawingMLSTPositiveFixedAngle hue = null;
    public DrawingMLSTPercentage sat = null;
    public DrawingMLSTPercentage lum = null;
    /**
     * getColorTransforms and getColorTransformIterator both iterate this same list.
     */
    private ArrayList<DrawingMLEGColorTransform> colorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    public Iterator<DrawingMLEGColorTransform> getColorTransforms() { return this.colorTransforms.iterator(); }
    public Iterator<DrawingMLEGColorTransform> getColorTransformIterator() { return this.colorTransforms.iterator(); }
    public final void addColorTransform(DrawingMLEGColorTransform item) { this.colorTransforms.add(item); }
}
