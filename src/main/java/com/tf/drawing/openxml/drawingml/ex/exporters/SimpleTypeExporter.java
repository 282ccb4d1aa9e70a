package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * Exports a simple value as text (an attribute value or element content), escaped.
 */
public class SimpleTypeExporter extends XmlExporter {

    public SimpleTypeExporter(Object object) {
        super(object);
    }

    @Override
    public void export(Writer writer) {
        exportContents(writer);
    }

    @Override
    protected void exportContents(Writer writer) {
        if (getObject() != null) {
            exportContent(writer, getObject().toString());
        }
    }
}
