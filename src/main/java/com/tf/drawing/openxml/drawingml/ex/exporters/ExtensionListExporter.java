/*
 * Writes an extension list element whose children are its extensions, each written as an ext
 * element by OfficeArtExtensionExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;

import java.io.Writer;
import java.util.Iterator;

/**
 * Exports a CT_OfficeArtExtensionList: its extensions.
 */
public class ExtensionListExporter extends ElementExporter {

    public ExtensionListExporter(String tagName, DrawingMLCTOfficeArtExtensionList obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // Extensions appear in the order extensionIterator returns them; an empty iterator yields
        // the list element with no children.
        for (Iterator it = ((DrawingMLCTOfficeArtExtensionList) getObject()).extensionIterator(); it.hasNext();) {
            new OfficeArtExtensionExporter("ext", (DrawingMLCTOfficeArtExtension) it.next(), getNamespace()).export(writer);
        }
    }
}
