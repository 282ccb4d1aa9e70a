package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * Exports an object that is written as the element of what it holds (a blip effect).
 */
public abstract class BaseObjectExporter extends XmlExporter {

    public BaseObjectExporter(Object obj, String namespace) {
        super(obj);
        this.namespace = namespace;
    }

    @Override
    public void export(Writer writer) {
        if (getObject() != null) {
            exportEffect(writer);
        }
    }

    protected void exportEffect(Writer writer) {
    }
}
