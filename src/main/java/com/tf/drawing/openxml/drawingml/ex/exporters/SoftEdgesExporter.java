/*
 * Writes a soft-edges effect element whose only attribute, rad, comes from the model's rad value
 * and is left out when the model has none.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;

import java.io.Writer;

/**
 * Exports a CT_SoftEdgesEffect.
 */
public class SoftEdgesExporter extends ElementExporter {

    public SoftEdgesExporter(String tagName, DrawingMLCTSoftEdgesEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Checked before reading the value field, which would throw NullPointerException on an
        // absent radius.
        if (((DrawingMLCTSoftEdgesEffect) getObject()).getRad() != null) {
            exportAttribute(writer, "rad", ((DrawingMLCTSoftEdgesEffect) getObject()).getRad().value);
        }
    }
}
