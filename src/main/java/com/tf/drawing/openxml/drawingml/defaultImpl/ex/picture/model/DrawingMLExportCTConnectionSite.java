package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

/**
 * Connection Site
 */
public class DrawingMLExportCTConnectionSite extends DrawingMLCTConnectionSite {

    /**
     * setConnectionSite must be called before getPos or getAng. Both read this field without a
     * null check.
     */
    private DrawingMLCTConnectionSite connectionSite = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTConnectionSite(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setConnectionSite(DrawingMLCTConnectionSite connectionSite) {
        this.connectionSite = connectionSite;
    }

    /**
     * This element specifies the position of the connection site.
     */
    @Override
    public final DrawingMLCTAdjPoint2D getPos() {
        // The position is wrapped in an export point that takes its x and y from the source point.
        // The angle below is passed through unchanged.
        DrawingMLExportCTAdjPoint2D result = new DrawingMLExportCTAdjPoint2D(context);
        result.setAdjPoint2D(connectionSite.getPos());
        return result;
    }

    /**
     * This element specifies the angle that a shape shall be rotated away from the connection site
     */
    @Override
    public final DrawingMLSTAdjAngle getAng() {
        return connectionSite.getAng();
    }

}
