/*
 * Writes a cNvPicPr element with an optional preferRelativeResize attribute. When locks are
 * present, it nests a picLocks child through PictureLockingExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

import java.io.Writer;

/**
 * Exports the cNvPicPr of a picture and its locks.
 */
public class PictureLocksExporter extends ElementExporter {

    /**
     * Unlike most exporters here, the tag name is fixed rather than passed in by the caller.
     */
    public PictureLocksExporter(DrawingMLCTNonVisualPictureProperties obj, String namespace) {
        super("cNvPicPr", obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTNonVisualPictureProperties) getObject()).preferRelativeResize != null) {
            exportAttribute(writer, "preferRelativeResize", ((DrawingMLCTNonVisualPictureProperties) getObject()).preferRelativeResize);
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTPictureLocking locks = ((DrawingMLCTNonVisualPictureProperties) getObject()).getPicLocks();
        // With no locks the element is still written, only without children.
        if (locks != null) {
            new PictureLockingExporter("picLocks", locks, getNamespace()).export(writer);
        }
    }
}
