/*
 * Assembles a picture fill for export. Each call to getBlip or getEGFillModeProperties builds a
 * new export object carrying this object's current BlipFormat, FillFormat and shape. A source
 * rectangle is produced only when the ratio bounds crop the image, and rotate-with-shape only when
 * that flag is defined.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

/**
 *  Picture Fill
 */
public class DrawingMLExportCTBlipFillProperties extends DrawingMLCTBlipFillProperties {

    /**
     * These start as fresh empty formats, so the getters work even if a setter is never called.
     */
    private BlipFormat blipFormat = new BlipFormat();
    private FillFormat fillFormat = new FillFormat();
    private IShape shape = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTBlipFillProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setBlipFormat(BlipFormat blipFormat) {
        this.blipFormat = blipFormat;
    }

    public final void setFillFormat(FillFormat fillFormat) {
        this.fillFormat = fillFormat;
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * This element specifies the referenced picture should be used as the fill
     */
    @Override
    public final DrawingMLCTBlip getBlip() {
        // A new blip is built on every call, so a relationship id cached inside one returned blip
        // does not carry over to the next.
        DrawingMLExportCTBlip blip = new DrawingMLExportCTBlip(context);
        blip.setBlipFormat(blipFormat);
        blip.setFillFormat(fillFormat);
        blip.setShape(shape);
        return blip;
    }

    /**
     * This element specifies the portion of the blip used for tiling.
     */
    @Override
    public final DrawingMLCTRelativeRect getSrcRect() {
    	if (blipFormat.isDefined_ObjectProperty(BlipFormat.ratioBoundsKey)) {
    		RatioBounds rb = blipFormat.getRatioBounds();
    		// Bounds of 0, 0, 1, 1 cover the whole image, so no source rectangle is emitted. For
    		// example, a left of 0.1 differs from 0 and produces a rectangle.
    		if (rb.left != 0.0 || rb.top != 0.0 || rb.right != 1.0 || rb.bottom != 1.0) {
	    		DrawingMLExportCTRelativeRect result = new DrawingMLExportCTRelativeRect(context);
	    		result.setRatioBounds(blipFormat.getRatioBounds());
	    		return result;
    		}
    	}
        return null;
    }

    /**
     * a_EG_FillModeProperties
     */
    @Override
    public final DrawingMLEGFillModeProperties getEGFillModeProperties() {
        // Fill mode (tile or stretch) is worked out by DrawingMLExportEGFillModeProperties from
        // the same FillFormat that is handed to the blip.
        DrawingMLExportEGFillModeProperties result = new DrawingMLExportEGFillModeProperties(context);
        result.setFillFormat(fillFormat);
        return result;
    }

    /**
     * Specifies that the fill should rotate with the shape.  
     */
    @Override
    public final Boolean getRotWithShape() {
    	// Returns null rather than false when the flag is undefined, so an absent value stays
    	// distinct from an explicit false.
    	if(blipFormat.isDefined_BooleanProperty(BlipFormat.blipBooleanKeySecond))
    		return Boolean.valueOf(blipFormat.getBooleanSecond());
    	else
    		return null;
    }

    

}
