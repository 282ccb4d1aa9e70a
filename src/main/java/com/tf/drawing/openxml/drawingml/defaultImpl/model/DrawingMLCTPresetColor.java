/*
 * Holds a named colour value and its ordered list of colour transforms, which addColorTransform
 * appends to.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_PresetColor: a named colour.
 */
public class DrawingMLCTPresetColor extends DrawingMLObject {

    public String val = null;
    private ArrayList<DrawingMLEGColorTransform> colorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    public Iterator<DrawingMLEGColorTransform> getColorTransforms() { return this.colorTransforms.iterator(); }
    /**
     * Gives the same result as getColorTransforms: both return an iterator over the one shared
     * list, so callers may use either name.
     */
    public Iterator<DrawingMLEGColorTransform> getColorTransformIterator() { return this.colorTransforms.iterator(); }
    public final void addColorTransform(DrawingMLEGColorTransform item) { this.colorTransforms.add(item); }
}
