/*
 * Writes a light rig: rig and dir as attributes, and a rot child built from the rig's sphere
 * coordinates only when those coordinates carry at least one usable angle.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import java.io.Writer;

public final class LightRigExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public LightRigExporter( String pluginId, DrawingMLCTLightRig dmLightRig, String savePluginId )
    {
        super( pluginId, dmLightRig, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // Both attributes are passed to exportAttribute without null checks.
        exportAttribute( w, "rig", ( ( DrawingMLCTLightRig ) getObject() ).rig );
        exportAttribute( w, "dir", ( ( DrawingMLCTLightRig ) getObject() ).dir );
    }

    @Override
    protected final void exportElements( Writer w )
    {
        DrawingMLCTSphereCoords rot = ( ( DrawingMLCTLightRig ) getObject() ).rot;
        // A missing rot object writes no child at all.
        if( rot != null )
        {
            DrawingMLSTPositiveFixedAngle lat = rot.lat;
            DrawingMLSTPositiveFixedAngle lon = rot.lon;
            DrawingMLSTPositiveFixedAngle rev = rot.rev;
            // rot is written only if at least one of its angles is set (-1 means unset)
            boolean isRotExists = false;
            // An angle counts as set when it is non-null and its raw value is not -1. For example,
            // lat at -1, lon null and rev at 0 still yields rot, because rev passes the test.
            if( ! ( ( lat == null ) || ( lat.getRawValue().intValue() == -1 ) ) )
                isRotExists = true;
            if( ! ( ( lon == null ) || ( lon.getRawValue().intValue() == -1 ) ) )
                isRotExists = true;
            if( ! ( ( rev == null ) || ( rev.getRawValue().intValue() == -1 ) ) )
                isRotExists = true;

            if( isRotExists )
            {
                // The whole rot object is handed over unchanged, so any unset angles travel with
                // it.
                new SphereCoordsExporter( "rot", rot, getNamespace() ).export( w );
            }
        }
    }
}
