/*
 * Writes a tab-stop list element whose only content is one tab child per stop. Each stop is
 * produced by TabStopExporter in iterator order and in this exporter's namespace, so an empty list
 * yields no tab children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStopList;

import java.io.Writer;
import java.util.Iterator;

/**
 * CT_TextTabStopList
 */
public final class TextTabStopListExporter extends ElementExporter {
    
    /**
     * Constructor
     * @param name
     * @param markupObject
     * @param namespace
     */
    public TextTabStopListExporter(String name,
            DrawingMLCTTextTabStopList markupObject, String namespace) {
        super(name, markupObject, namespace);
    }

    @Override
    protected final void exportElements(Writer writer) {
        for (Iterator<DrawingMLCTTextTabStop> it = ((DrawingMLCTTextTabStopList) getObject()).getTabs(); it.hasNext();) {
            // Each stop gets its own exporter instance with the fixed tag tab.
            new TabStopExporter("tab", it.next(), getNamespace()).export(writer);
        }
    }
}
