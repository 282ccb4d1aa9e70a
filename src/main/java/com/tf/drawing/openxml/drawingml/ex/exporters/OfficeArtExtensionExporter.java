/*
 * Writes an extension element with an optional uri attribute, then copies its stored content
 * string into the element body unchanged.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;

import java.io.Writer;

/**
 * Exports a CT_OfficeArtExtension: its URI and the content kept.
 */
public class OfficeArtExtensionExporter extends ElementExporter {

    public OfficeArtExtensionExporter(String tagName, DrawingMLCTOfficeArtExtension obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTOfficeArtExtension) getObject()).uri != null) {
            exportAttribute(writer, "uri", ((DrawingMLCTOfficeArtExtension) getObject()).uri);
        }
    }

    @Override
    protected void exportContents(Writer writer) {
        // content is written raw, without escaping, so it must already be well-formed XML. An
        // IOException is rethrown unchecked as IllegalStateException.
        if (((DrawingMLCTOfficeArtExtension) getObject()).content != null) {
            try {
                writer.write(((DrawingMLCTOfficeArtExtension) getObject()).content);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
