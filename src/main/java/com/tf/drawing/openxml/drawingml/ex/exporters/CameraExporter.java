/*
 * Writes a camera element. prst is always emitted as an attribute, fov and zoom only when present
 * and not -1, and a rot child only when at least one of its three angles passes the same test.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import java.io.Writer;

public final class CameraExporter extends ElementExporter {

    public CameraExporter(String tagname, DrawingMLCTCamera obj, String ns) {
        super(tagname, obj, ns);
    }

    @Override
    protected final void exportAttributes(Writer writer) {
        exportAttribute(writer, "prst", ((DrawingMLCTCamera)getObject()).prst);
        DrawingMLSTFOVAngle fov = ((DrawingMLCTCamera)getObject()).fov;
        
        // The -1 check is on the int value of the raw number, but the attribute receives that raw
        // number itself.
        if(fov != null && fov.value.value.intValue() != -1)
            exportAttribute(writer, "fov", fov.value.value);
            
        DrawingMLSTPositivePercentage zoom = ((DrawingMLCTCamera)getObject()).zoom;
        if(zoom != null && zoom.value.value.intValue() != -1)
            exportAttribute(writer, "zoom", zoom.value.value);
    }

    @Override
    protected final void exportElements(Writer writer) {
        DrawingMLCTSphereCoords rot = ((DrawingMLCTCamera)getObject()).rot;
        if(rot != null){
            // Set by the first of lat, lon or rev that is non-null and not -1, where the else-if
            // chain stops. Example: lat = -1, lon = null and rev = 5400000 give true via rev, and
            // rot is exported whole.
            boolean isAvaliable = false;
            DrawingMLSTPositiveFixedAngle lat = rot.lat;
            DrawingMLSTPositiveFixedAngle lon = rot.lon;
            DrawingMLSTPositiveFixedAngle rev = rot.rev;
            
            if(lat != null && lat.getRawValue().intValue() != -1) isAvaliable = true;
            else if(lon != null && lon.getRawValue().intValue() != -1) isAvaliable = true;
            else if(rev != null && rev.getRawValue().intValue() != -1) isAvaliable = true;
            
            if(isAvaliable)
                new SphereCoordsExporter("rot", rot, getNamespace()).export(writer);
        }
    }

}
