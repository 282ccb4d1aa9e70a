/*
 * Writes an outer shadow: the blurRad, dist, dir, sx, sy, kx, ky, algn and rotWithShape
 * attributes, and a single colour child through ColorChoiceExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;

import java.io.Writer;

public final class OuterShadowEffectExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public OuterShadowEffectExporter( String pluginId, DrawingMLCTOuterShadowEffect dmOuterShadowEffect, String savePluginId )
    {
        super( pluginId, dmOuterShadowEffect, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // The first seven attributes are optional: each getter is null-checked, and its attribute
        // is skipped when absent.
        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getBlurRad() != null )
            exportAttribute( w, "blurRad", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getBlurRad().value );

        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getDist() != null )
            exportAttribute( w, "dist", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getDist().value );

        // dir, kx and ky are angles unwrapped through getAngle(), while blurRad, dist, sx and sy
        // use their value field directly.
        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getDir() != null )
            exportAttribute( w, "dir", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getDir().getAngle().value );

        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getSx() != null )
            exportAttribute( w, "sx", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getSx().value );

        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getSy() != null )
            exportAttribute( w, "sy", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getSy().value );

        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getKx() != null )
            exportAttribute( w, "kx", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getKx().getAngle().value );

        if( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getKy() != null )
            exportAttribute( w, "ky", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getKy().getAngle().value );

        // algn and rotWithShape are passed on without a null check, so they reach exportAttribute
        // on every call.
        exportAttribute( w, "algn", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getAlgn() );

        exportAttribute( w, "rotWithShape", ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getRotWithShape() );
    }

    @Override
    protected final void exportElements( Writer w )
    {
        // getColorChoice supplies the colour here, where the inner shadow uses getEGColorChoice.
        // It is exported with no null check, using this exporter's namespace.
        new ColorChoiceExporter( ( ( DrawingMLCTOuterShadowEffect ) getObject() ).getColorChoice(), getNamespace() ).export( w );
    }
}
