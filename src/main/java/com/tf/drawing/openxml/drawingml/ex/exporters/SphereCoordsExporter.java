/*
 * Writes sphere coordinates as up to three angle attributes, lat, lon and rev, and no child
 * elements. One local variable is reused for all three fields, since each is assignable to
 * DrawingMLSTPositiveFixedAngle.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import java.io.Writer;

/**
 * CT_SphereCoords.
 */
public final class SphereCoordsExporter extends ElementExporter {
    
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param markupObj
	 * @param namespace
	 */
    public SphereCoordsExporter(String name, DrawingMLCTSphereCoords markupObj, String namespace) {
        super(name, markupObj, namespace);
    }
    
    /**
     * CT_SphereCoords :: = <attr name="lon" use="optional" type="ST_Angle"  default="0"/>
     *                            <attr name="lat" use="optional" type="ST_PositiveFixedAngle" default="0"/>
     *                            <attr name="rev" use="optional" type="ST_Angle" default="0"/>
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        DrawingMLSTPositiveFixedAngle value = ((DrawingMLCTSphereCoords) getObject()).lat;
        // An angle is skipped when it is null or when its int value is -1. Any other number,
        // including 0, is written; for example, a lat of 0 is output as lat 0.
        if (value != null && value.getAngle().value.intValue() != -1) {
            exportAttribute(writer, "lat", value.getAngle().value);
        }
        
        // Output order is lat, lon, rev, which differs from the order listed in the comment above.
        value = ((DrawingMLCTSphereCoords) getObject()).lon;
        if (value != null && value.getAngle().value.intValue() != -1) {
            exportAttribute(writer, "lon", value.getAngle().value);
        }
        
        value = ((DrawingMLCTSphereCoords) getObject()).rev;
        if (value != null && value.getAngle().value.intValue() != -1) {
            exportAttribute(writer, "rev", value.getAngle().value);
        }
    }
}
