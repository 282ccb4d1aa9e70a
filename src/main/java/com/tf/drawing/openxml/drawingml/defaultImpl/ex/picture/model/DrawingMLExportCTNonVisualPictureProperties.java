/*
 * Supplies the non-visual properties of an exported picture, whose only value is a picture locking
 * with its no-change-aspect flag set; it is the same for every shape, whatever the stored shape
 * is.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

/**
 * The picture properties of an exported picture: its aspect ratio is locked.
 */
public class DrawingMLExportCTNonVisualPictureProperties extends DrawingMLCTNonVisualPictureProperties {

    protected DrawingMLExportContext context = null;
    protected IShape shape = null;

    public DrawingMLExportCTNonVisualPictureProperties(DrawingMLExportContext context, IShape shape) {
        this.context = context;
        this.shape = shape;
    }

    @Override
    public final DrawingMLCTPictureLocking getPicLocks() {
        // A new locking object is built on every call, so a caller that changes one leaves later
        // results alone.
        DrawingMLCTPictureLocking locks = new DrawingMLCTPictureLocking();
        locks.setNoChangeAspect(Boolean.TRUE);
        return locks;
    }
}
