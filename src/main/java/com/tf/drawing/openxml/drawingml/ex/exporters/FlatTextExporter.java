/*
 * Writes a flat-text element whose only optional attribute, z, is read from the model's public z
 * field.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;

import java.io.Writer;

/**
 * Exports a CT_FlatText.
 */
public class FlatTextExporter extends ElementExporter {

    public FlatTextExporter(String tagName, DrawingMLCTFlatText obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // A null z is skipped, so the element is then written with no attributes.
        if (((DrawingMLCTFlatText) getObject()).z != null) {
            exportAttribute(writer, "z", ((DrawingMLCTFlatText) getObject()).z.value);
        }
    }
}
