/*
 * Decides how a fill's image is laid out. Texture fills get tile properties and every other fill
 * type gets stretch properties. Each prefers the object already stored in the FillFormat and falls
 * back to a new default. setFillFormat must run before getObject, since the format is read without
 * a null check.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

public class DrawingMLExportEGFillModeProperties extends DrawingMLEGFillModeProperties {

    /**
     * FillFormat
     */
    private FillFormat fillFormat = null;

    protected DrawingMLExportContext context = null;

    public DrawingMLExportEGFillModeProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    /**
     * set FillFormat instance
     * 
     * @param fillFormat
     */
    public final void setFillFormat(FillFormat fillFormat) {
        this.fillFormat = fillFormat;
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties#getObject()
     */
    @Override
    public final Object getObject() {
        Object obj = null;

        // a texture fill is tiled, every other type is stretched
        if (fillFormat.getFillType() == FillFormat.TEXTURE) {
            // A stored TILE_INFO value is returned as the same object, and the cast fails if it is
            // not a DrawingMLCTTileInfoProperties.
            if (fillFormat.isDefined(FillFormat.TILE_INFO)) {
                obj = (DrawingMLCTTileInfoProperties)fillFormat.get(FillFormat.TILE_INFO);
            } else {

                // The default tile properties are the exporter subclass, built with the context.
                obj = new DrawingMLExportCTTileInfoProperties(context);
            }

        } else {
            // For a non-texture fill, a stored STRETCH_INFO value is returned as is, otherwise a
            // plain default stretch object is created.
            if (fillFormat.isDefined(FillFormat.STRETCH_INFO)) {
                obj = (DrawingMLCTStretchInfoProperties)fillFormat.get(FillFormat.STRETCH_INFO);
            } else {
                obj = new DrawingMLCTStretchInfoProperties();
            }
        }
        return obj;
    }
}
