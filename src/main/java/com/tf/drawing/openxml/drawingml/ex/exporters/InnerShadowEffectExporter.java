/*
 * Writes an inner shadow: optional blurRad, dist and dir attributes, and its colour through
 * ColorChoiceExporter as the single nested element.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;

import java.io.Writer;

public final class InnerShadowEffectExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public InnerShadowEffectExporter( String pluginId, DrawingMLCTInnerShadowEffect dmInnerShadowEffect, String savePluginId )
    {
        super( pluginId, dmInnerShadowEffect, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // Each getter is checked for null first, and the attribute is skipped when it is null.
        // blurRad and dist use value directly, while dir goes through getAngle().
        if( ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getBlurRad() != null )
            exportAttribute( w, "blurRad", ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getBlurRad().value );

        if( ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getDist() != null )
            exportAttribute( w, "dist", ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getDist().value );

        if( ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getDir() != null )
            exportAttribute( w, "dir", ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getDir().getAngle().value );

    }

    @Override
    protected final void exportElements( Writer w )
    {
        // The colour choice is handed on without a null check, with this exporter's namespace as
        // the last argument.
        new ColorChoiceExporter( ( ( DrawingMLCTInnerShadowEffect ) getObject() ).getEGColorChoice(), getNamespace() ).export( w );
    }
}
