/*
 * Adapts a connection site list for export by wrapping each site of a source list in a
 * DrawingMLExportCTConnectionSite bound to the same context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Connection Site List
 */
public class DrawingMLExportCTConnectionSiteList extends DrawingMLCTConnectionSiteList {

    private DrawingMLCTConnectionSiteList connectionSiteList = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTConnectionSiteList(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setConnectionSiteList(DrawingMLCTConnectionSiteList connectionSiteList) {
        this.connectionSiteList = connectionSiteList;
    }

    @Override
    public final Iterator iterateConnectionSites() {
        List result = new ArrayList();
        // The source list must already be set, since it is dereferenced here. Every call wraps all
        // sites eagerly into a new list in source order, and an empty source yields an empty
        // iterator.
        Iterator iter = connectionSiteList.iterateConnectionSites();
        while (iter.hasNext()) {
            DrawingMLExportCTConnectionSite cs = new DrawingMLExportCTConnectionSite(context);
            cs.setConnectionSite((DrawingMLCTConnectionSite) iter.next());
            result.add(cs);
        }
        return result.iterator();
    }

}
