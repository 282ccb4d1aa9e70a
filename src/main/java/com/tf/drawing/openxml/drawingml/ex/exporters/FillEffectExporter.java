/*
 * Writes a fill effect whose only content is its fill properties, delegated to
 * FillPropertiesExporter with this exporter's namespace on the same Writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillEffect;

import java.io.Writer;

public final class FillEffectExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public FillEffectExporter( String pluginId, DrawingMLCTFillEffect dmFillEffect, String savePluginId )
    {
        super( pluginId, dmFillEffect, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportElements( Writer w )
    {
        // getEGFillProperties is passed as is, with no null check here.
        new FillPropertiesExporter( ( ( DrawingMLCTFillEffect ) getObject() ).getEGFillProperties(), getNamespace() ).export( w );
    }
}
