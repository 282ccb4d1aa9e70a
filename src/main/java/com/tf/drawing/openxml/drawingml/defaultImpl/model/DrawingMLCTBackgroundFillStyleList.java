/*
 * Keeps a theme's background fills in the order addFillProperties receives them;
 * fillPropertiesIterator and getFillPropertiesIterator both iterate this same list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_BackgroundFillStyleList: the background fills of a theme.
 */
public class DrawingMLCTBackgroundFillStyleList extends DrawingMLObject {

    private ArrayList<DrawingMLEGFillProperties> fills = new ArrayList<DrawingMLEGFillProperties>();
    public Iterator<DrawingMLEGFillProperties> fillPropertiesIterator() { return this.fills.iterator(); }
    public Iterator<DrawingMLEGFillProperties> getFillPropertiesIterator() { return this.fills.iterator(); }
    public final void addFillProperties(DrawingMLEGFillProperties item) { this.fills.add(item); }
}
