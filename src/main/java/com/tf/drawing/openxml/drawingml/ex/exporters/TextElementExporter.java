/*
 * Writes an element whose content is the String given as its object.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * Exports an element holding text.
 */
public class TextElementExporter extends ElementExporter {

    public TextElementExporter(String tagName, String obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportContents(Writer writer) {
        // The cast needs the object to be a String, which the constructor's parameter type
        // ensures.
        exportContent(writer, (String) getObject());
    }
}
