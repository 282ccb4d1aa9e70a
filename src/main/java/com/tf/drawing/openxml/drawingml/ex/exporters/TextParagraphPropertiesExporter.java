/*
 * Writes a paragraph-properties element whose attributes are copied from a Map of name to value,
 * in the map's iteration order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;
import java.util.Map;

/**
 * Exports text properties kept as their attributes (name to value), in the order kept.
 */
public class TextParagraphPropertiesExporter extends ElementExporter {

    public TextParagraphPropertiesExporter(String tagName, Object properties, String namespace) {
        super(tagName, properties, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Any other object, null included, yields the element with no attributes; String.valueOf
        // turns a null key or value into the text null.
        if (getObject() instanceof Map) {
            for (Object e : ((Map) getObject()).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                exportAttribute(writer, String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }
}
