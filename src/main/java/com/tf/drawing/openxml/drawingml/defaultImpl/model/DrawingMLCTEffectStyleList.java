/*
 * Keeps a theme's effect styles in the order addEffectStyle receives them; getEffectStyleIterator
 * iterates that list itself.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_EffectStyleList: the effects of a theme.
 */
public class DrawingMLCTEffectStyleList extends DrawingMLObject {

    private ArrayList<DrawingMLCTEffectStyleItem> styles = new ArrayList<DrawingMLCTEffectStyleItem>();
    public Iterator<DrawingMLCTEffectStyleItem> getEffectStyleIterator() { return this.styles.iterator(); }
    public final void addEffectStyle(DrawingMLCTEffectStyleItem item) { this.styles.add(item); }
}
