/*
 * Writes an angle element with a val attribute taken from the angle's value; the attribute is left
 * out when getVal returns null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;

import java.io.Writer;

/**
 * Exports a CT_Angle: val in 60000ths of a degree.
 */
public class AngleExporter extends ElementExporter {

    public AngleExporter(String tagName, DrawingMLCTAngle obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTAngle) getObject()).getVal() != null) {
            // The value goes out unchanged, in 60000ths of a degree; for example, 90 degrees is 90
            // × 60000 = 5400000.
            exportAttribute(writer, "val", ((DrawingMLCTAngle) getObject()).getVal().value);
        }
    }
}
