/*
 * Keeps a theme's fills in the order addFillProperties receives them; getFillPropertiesIterator
 * and fillPropertiesIterator are two names for iterating that same list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_FillStyleList: the fills of a theme.
 */
public class DrawingMLCTFillStyleList extends DrawingMLObject {

    private ArrayList<DrawingMLEGFillProperties> fills = new ArrayList<DrawingMLEGFillProperties>();
    public Iterator<DrawingMLEGFillProperties> getFillPropertiesIterator() { return this.fills.iterator(); }
    public Iterator<DrawingMLEGFillProperties> fillPropertiesIterator() { return this.fills.iterator(); }
    public final void addFillProperties(DrawingMLEGFillProperties item) { this.fills.add(item); }
}
