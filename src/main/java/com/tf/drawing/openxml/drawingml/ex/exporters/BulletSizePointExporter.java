/*
 * Writes a bullet size given in points as an element carrying only an optional val attribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePoint;

import java.io.Writer;

/**
 * Exports a CT_TextBulletSizePoint.
 */
public class BulletSizePointExporter extends ElementExporter {

    public BulletSizePointExporter(String tagName, DrawingMLCTTextBulletSizePoint obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTTextBulletSizePoint) getObject()).getVal() != null) {
            // Unlike the percentage form, val is passed exactly as getVal returns it, without
            // unwrapping a value field.
            exportAttribute(writer, "val", ((DrawingMLCTTextBulletSizePoint) getObject()).getVal());
        }
    }
}
