/*
 * Writes an automatic numbering bullet element from a DrawingMLCTTextAutonumberBullet. It adds
 * type and then startAt as attributes, each only when its getter returns non-null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextAutonumberBullet;

import java.io.Writer;

/**
 * Exports a CT_TextAutonumberBullet.
 */
public class AutonumberBulletExporter extends ElementExporter {

    public AutonumberBulletExporter(String tagName, DrawingMLCTTextAutonumberBullet obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // type is checked and written before startAt, which fixes the order of the two attributes
        // in the output.
        if (((DrawingMLCTTextAutonumberBullet) getObject()).getType() != null) {
            exportAttribute(writer, "type", ((DrawingMLCTTextAutonumberBullet) getObject()).getType());
        }
        // A bullet whose startAt was never set gets only a type attribute, or no attributes at all
        // if type is also null.
        if (((DrawingMLCTTextAutonumberBullet) getObject()).getStartAt() != null) {
            exportAttribute(writer, "startAt", ((DrawingMLCTTextAutonumberBullet) getObject()).getStartAt());
        }
    }
}
