/*
 * Writes a relative-offset effect element with optional tx and ty attributes, read from public
 * fields and unwrapped one level.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeOffsetEffect;

import java.io.Writer;

/**
 * Exports a CT_RelativeOffsetEffect.
 */
public class RelativeOffsetExporter extends ElementExporter {

    public RelativeOffsetExporter(String tagName, DrawingMLCTRelativeOffsetEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // tx and ty are independent and a null one is simply left out, so an offset along one axis
        // writes only one attribute.
        if (((DrawingMLCTRelativeOffsetEffect) getObject()).tx != null) {
            exportAttribute(writer, "tx", ((DrawingMLCTRelativeOffsetEffect) getObject()).tx.value);
        }
        if (((DrawingMLCTRelativeOffsetEffect) getObject()).ty != null) {
            exportAttribute(writer, "ty", ((DrawingMLCTRelativeOffsetEffect) getObject()).ty.value);
        }
    }
}
