package com.tf.drawing.openxml.drawingml.ex.exporters;

/**
 * Exports an element with no attributes and no content.
 */
public final class EmptyElementExporter extends ElementExporter {

    public EmptyElementExporter(String tagName, String namespace) {
        super(tagName, tagName, namespace, true);
    }
}
