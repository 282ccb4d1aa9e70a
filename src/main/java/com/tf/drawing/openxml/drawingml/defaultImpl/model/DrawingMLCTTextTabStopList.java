/*
 * Keeps DrawingMLCTTextTabStop entries in the order addTab is called and returns them through an
 * iterator over the live list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLCTTextTabStopList extends DrawingMLObject{

    private ArrayList tabs = new ArrayList();
    public final Iterator getTabs() { return this.tabs.iterator(); }
    public final void addTab(DrawingMLCTTextTabStop tab) { this.tabs.add(tab); }

}
