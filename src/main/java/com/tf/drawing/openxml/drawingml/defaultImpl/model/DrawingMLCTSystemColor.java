/*
 * Holds a system colour name, the last colour value recorded for it, and an ordered list of colour
 * transforms that both iterator getters walk.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_SystemColor: a system colour, with the value it last had.
 */
public class DrawingMLCTSystemColor extends DrawingMLObject {

    public String val = null;
    /**
     * lastClr stays null unless it is assigned, so code that turns this colour into a concrete
     * value must handle its absence.
     */
    public DrawingMLSTHexBinary3 lastClr = null;
    private ArrayList<DrawingMLEGColorTransform> colorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    public Iterator<DrawingMLEGColorTransform> getColorTransforms() { return this.colorTransforms.iterator(); }
    public Iterator<DrawingMLEGColorTransform> getColorTransformIterator() { return this.colorTransforms.iterator(); }
    public final void addColorTransform(DrawingMLEGColorTransform item) { this.colorTransforms.add(item); }
}
