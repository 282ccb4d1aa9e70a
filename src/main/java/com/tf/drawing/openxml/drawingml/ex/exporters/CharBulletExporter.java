/*
 * Writes a character bullet as an attribute-only element holding the bullet character.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharBullet;

import java.io.Writer;

/**
 * Exports a CT_TextCharBullet.
 */
public class CharBulletExporter extends ElementExporter {

    public CharBulletExporter(String tagName, DrawingMLCTTextCharBullet obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // A null character leaves the element with no char attribute; the element itself is not
        // skipped.
        if (((DrawingMLCTTextCharBullet) getObject()).getChar() != null) {
            exportAttribute(writer, "char", ((DrawingMLCTTextCharBullet) getObject()).getChar());
        }
    }
}
