/*
 * Writes a blur effect element with optional rad and grow attributes and no child content.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;

import java.io.Writer;

/**
 * Exports a CT_BlurEffect.
 */
public class BlurExporter extends ElementExporter {

    public BlurExporter(String tagName, DrawingMLCTBlurEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // rad is written through its value field, while grow is passed as the object itself; a
        // missing one just omits that attribute.
        if (((DrawingMLCTBlurEffect) getObject()).rad != null) {
            exportAttribute(writer, "rad", ((DrawingMLCTBlurEffect) getObject()).rad.value);
        }
        if (((DrawingMLCTBlurEffect) getObject()).grow != null) {
            exportAttribute(writer, "grow", ((DrawingMLCTBlurEffect) getObject()).grow);
        }
    }
}
