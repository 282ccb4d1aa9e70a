/*
 * Writes an alpha outset effect element with its rad attribute, but only when a radius is set.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaOutsetEffect;

import java.io.Writer;

/**
 * Exports a CT_AlphaOutsetEffect.
 */
public class AlphaOutsetExporter extends ElementExporter {

    public AlphaOutsetExporter(String tagName, DrawingMLCTAlphaOutsetEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTAlphaOutsetEffect) getObject()).rad != null) {
            // rad is unwrapped by only one level, whereas thresh, amt and a in the sibling
            // exporters are unwrapped by two.
            exportAttribute(writer, "rad", ((DrawingMLCTAlphaOutsetEffect) getObject()).rad.value);
        }
    }
}
