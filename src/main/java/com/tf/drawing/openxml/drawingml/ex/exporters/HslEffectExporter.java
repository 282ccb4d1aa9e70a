/*
 * Writes an HSL effect as up to three attributes (hue, sat and lum), each only when its field is
 * set; no child elements are added here.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;

import java.io.Writer;

public final class HslEffectExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public HslEffectExporter( String pluginId, DrawingMLCTHSLEffect dmHslEffect, String savePluginId )
    {
        super( pluginId, dmHslEffect, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        if( ( ( DrawingMLCTHSLEffect ) getObject() ).hue != null )
            exportAttribute( w, "hue", ( ( DrawingMLCTHSLEffect ) getObject() ).hue.getAngle().value );

        // Unlike hue, which unwraps an angle, sat and lum hold a wrapper whose value itself has a
        // value field, hence the double dereference.
        if( ( ( DrawingMLCTHSLEffect ) getObject() ).sat != null )
            exportAttribute( w, "sat", ( ( DrawingMLCTHSLEffect ) getObject() ).sat.value.value );

        if( ( ( DrawingMLCTHSLEffect ) getObject() ).lum != null )
            exportAttribute( w, "lum", ( ( DrawingMLCTHSLEffect ) getObject() ).lum.value.value );
    }
}
