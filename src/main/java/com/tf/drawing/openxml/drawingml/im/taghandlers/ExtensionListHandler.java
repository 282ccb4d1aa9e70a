/*
 * Collects the uri of each ext child, in document order, into a DrawingMLCTOfficeArtExtensionList
 * that serves as this handler's object; other children and everything inside ext are not read.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads an extension list: the URI of each extension, its content left aside.
 */
public class ExtensionListHandler extends DrawingMLElementHandler {

    public ExtensionListHandler(DrawingMLImportContext context) {
        super(context);
        object = new DrawingMLCTOfficeArtExtensionList();
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (!localName.equals("ext")) {
            return null;
        }
        return new DrawingMLElementHandler(getContext()) {
            public void start(String tagName, Attributes a) {
                DrawingMLCTOfficeArtExtension ext = new DrawingMLCTOfficeArtExtension();
                // Null Attributes give an extension with a null uri, and the extension is still
                // added.
                ext.uri = a != null ? a.getValue("uri") : null;
                ((DrawingMLCTOfficeArtExtensionList) ExtensionListHandler.this.object).addExtension(ext);
            }
        };
    }
}
