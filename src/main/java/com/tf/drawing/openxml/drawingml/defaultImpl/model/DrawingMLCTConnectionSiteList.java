/*
 * Keeps a custom geometry's connection sites in the order addConnectionSite receives them;
 * iterateConnectionSites iterates that list itself.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_ConnectionSiteList: where connectors attach.
 */
public class DrawingMLCTConnectionSiteList extends DrawingMLObject {

    private ArrayList<DrawingMLCTConnectionSite> sites = new ArrayList<DrawingMLCTConnectionSite>();
    public Iterator<DrawingMLCTConnectionSite> iterateConnectionSites() { return this.sites.iterator(); }
    public final void addConnectionSite(DrawingMLCTConnectionSite item) { this.sites.add(item); }
}
