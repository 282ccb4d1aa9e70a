/*
 * Writes a tab stop element with pos and algn attributes, in that order, each taken from the model
 * and omitted when the model leaves it null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStop;

import java.io.Writer;

/**
 * Exports a CT_TextTabStop.
 */
public class TabStopExporter extends ElementExporter {

    public TabStopExporter(String tagName, DrawingMLCTTextTabStop obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTTextTabStop) getObject()).getPos() != null) {
            // pos is unwrapped through its value field, while algn is written exactly as its
            // getter returns it.
            exportAttribute(writer, "pos", ((DrawingMLCTTextTabStop) getObject()).getPos().value);
        }
        if (((DrawingMLCTTextTabStop) getObject()).getAlgn() != null) {
            exportAttribute(writer, "algn", ((DrawingMLCTTextTabStop) getObject()).getAlgn());
        }
    }
}
