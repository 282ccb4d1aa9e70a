/*
 * Writes a dash stop list element with one ds child per dash stop, in the iterator's order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;

import java.io.Writer;
import java.util.Iterator;

public final class DashStopListExporter extends ElementExporter {

    public DashStopListExporter(String tagname, DrawingMLCTDashStopList obj, String ns) {
        super(tagname, obj, ns);
    }

    @Override
    protected final void exportElements(Writer writer) {
        // The iterator is used without a null check, so iterateDashStops must return one; an empty
        // list writes no ds elements.
        Iterator it = ((DrawingMLCTDashStopList)getObject()).iterateDashStops();
        while(it.hasNext()){
            new DashStopExporter("ds", (DrawingMLCTDashStop)it.next(), getNamespace()).export(writer);
        }
    }
    
}
