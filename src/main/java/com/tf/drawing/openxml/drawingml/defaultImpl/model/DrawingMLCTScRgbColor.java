/*
 * Holds a colour as three percentage components plus an ordered list of colour transforms,
 * appended by addColorTransform and read back through either iterator getter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_ScRgbColor: a colour by linear red, green and blue percentages.
 */
public class DrawingMLCTScRgbColor extends DrawingMLObject {

    /**
     * r, g and b are public and start as null, so code reading this colour must handle any
     * component that was never assigned.
     */
    public DrawingMLSTPercentage r = null;
    public DrawingMLSTPercentage g = null;
    public DrawingMLSTPercentage b = null;
    private ArrayList<DrawingMLEGColorTransform> colorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    public Iterator<DrawingMLEGColorTransform> getColorTransforms() { return this.colorTransforms.iterator(); }
    public Iterator<DrawingMLEGColorTransform> getColorTransformIterator() { return this.colorTransforms.iterator(); }
    public final void addColorTransform(DrawingMLEGColorTransform item) { this.colorTransforms.add(item); }
}
