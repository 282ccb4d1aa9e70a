/*
 * Creates each picture export model object through its own overridable method and hands it the
 * context. DrawingMLExportContext holds an instance in its factory and modelFactory fields, both
 * starting as the same object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGLineFillProperties;

/**
 * Makes the export model objects; a program writing its own flavour overrides the ones it
 * changes.
 */
public class DrawingMLExportFactory {

    /**
     * Each method makes a fresh object on every call, tied only to the context passed in, so one
     * factory can serve several contexts. Nothing is cached.
     */
    public DrawingMLExportCTTransform2D createCTTransform2D(DrawingMLExportContext context) {
        return new DrawingMLExportCTTransform2D(context);
    }

    public DrawingMLExportCTPoint2D createCTPoint2D(DrawingMLExportContext context) {
        return new DrawingMLExportCTPoint2D(context);
    }

    public DrawingMLExportCTPresetGeometry2D createCTPresetGeometry2D(DrawingMLExportContext context) {
        return new DrawingMLExportCTPresetGeometry2D(context);
    }

    public DrawingMLExportCTSRgbColor createCTSRgbColor(DrawingMLExportContext context) {
        return new DrawingMLExportCTSRgbColor(context);
    }

    public DrawingMLExportEGColorChoice createEGColorChoice(DrawingMLExportContext context) {
        return new DrawingMLExportEGColorChoice(context);
    }

    public DrawingMLExportEGGeometry createEGGeometry(DrawingMLExportContext context) {
        return new DrawingMLExportEGGeometry(context);
    }

    /**
     * Overriding just this method changes the line fill objects, while the other six methods keep
     * making the default classes.
     */
    public DrawingMLExportEGLineFillProperties createEGLineFillProperties(DrawingMLExportContext context) {
        return new DrawingMLExportEGLineFillProperties(context);
    }
}
