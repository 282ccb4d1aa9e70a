/*
 * Keeps the container's effects in the order addEffect receives them; type and name stay raw
 * strings, null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_EffectContainer: effects applied in sequence or in a tree.
 */
public class DrawingMLCTEffectContainer extends DrawingMLObject {

    public String type = null;
    public String name = null;
    private ArrayList<DrawingMLEGEffect> effects = new ArrayList<DrawingMLEGEffect>();
    public Iterator<DrawingMLEGEffect> getEffectIterator() { return this.effects.iterator(); }
    public final void addEffect(DrawingMLEGEffect item) { this.effects.add(item); }
}
