/*
 * Writes a spacing element given in points, with a single val attribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPoint;

import java.io.Writer;

/**
 * Exports a CT_TextSpacingPoint: val in hundredths of a point.
 */
public class TextSpacingPointExporter extends ElementExporter {

    public TextSpacingPointExporter(String tagName, DrawingMLCTTextSpacingPoint obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Unlike the percentage form, the val getter's result is written as is, with no value
        // field to unwrap, and is left out when null.
        if (((DrawingMLCTTextSpacingPoint) getObject()).getVal() != null) {
            exportAttribute(writer, "val", ((DrawingMLCTTextSpacingPoint) getObject()).getVal());
        }
    }
}
