package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * Exports a choice group: no element of its own, only the element of the choice it holds.
 */
public abstract class ChoiceGroupExporter extends XmlExporter {

    public ChoiceGroupExporter(Object obj, String namespace) {
        super(obj);
        this.namespace = namespace;
    }

    @Override
    public void export(Writer writer) {
        if (getObject() != null) {
            exportElements(writer);
        }
    }

    protected void exportElements(Writer writer) {
    }
}
