package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

/**
 * How an exported picture fill is tiled when the fill keeps no tiling of its own: from the top
 * left, at full size, unflipped.
 */
public class DrawingMLExportCTTileInfoProperties extends DrawingMLCTTileInfoProperties {

    protected DrawingMLExportContext context = null;

    public DrawingMLExportCTTileInfoProperties(DrawingMLExportContext context) {
        this.context = context;
        setFlip("none");
        setAlgn("tl");
    }
}
