/*
 * Writes a bullet size given as a percentage, as an element whose only content is the optional val
 * attribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePercent;

import java.io.Writer;

/**
 * Exports a CT_TextBulletSizePercent.
 */
public class BulletSizePercentExporter extends ElementExporter {

    public BulletSizePercentExporter(String tagName, DrawingMLCTTextBulletSizePercent obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // val is unwrapped one level, through value; when it is null the element is written with
        // no attributes.
        if (((DrawingMLCTTextBulletSizePercent) getObject()).getVal() != null) {
            exportAttribute(writer, "val", ((DrawingMLCTTextBulletSizePercent) getObject()).getVal().value);
        }
    }
}
