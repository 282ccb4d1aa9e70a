/*
 * Writes one dash stop as an attribute-only element with the dash length d and the space length
 * sp.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStop;

import java.io.Writer;

/**
 * Exports a CT_DashStop: dash and space lengths.
 */
public class DashStopExporter extends ElementExporter {

    public DashStopExporter(String tagName, DrawingMLCTDashStop obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Both values are unwrapped two levels, through value.value. Each attribute is written
        // only when its getter returns non-null, so a stop may carry one, both or neither.
        if (((DrawingMLCTDashStop) getObject()).getD() != null) {
            exportAttribute(writer, "d", ((DrawingMLCTDashStop) getObject()).getD().value.value);
        }
        if (((DrawingMLCTDashStop) getObject()).getSp() != null) {
            exportAttribute(writer, "sp", ((DrawingMLCTDashStop) getObject()).getSp().value.value);
        }
    }
}
