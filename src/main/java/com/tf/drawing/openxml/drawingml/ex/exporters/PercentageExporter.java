/*
 * Writes a percentage element whose val attribute is unwrapped one level and omitted when null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;

import java.io.Writer;

/**
 * Exports a CT_Percentage: val in 1000ths of a percent.
 */
public class PercentageExporter extends ElementExporter {

    public PercentageExporter(String tagName, DrawingMLCTPercentage obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTPercentage) getObject()).getVal() != null) {
            // Unlike the fixed and positive percentage exporters, this val needs only one level of
            // unwrapping.
            exportAttribute(writer, "val", ((DrawingMLCTPercentage) getObject()).getVal().value);
        }
    }
}
