/*
 * Writes a linear shade as two attributes, ang and scaled, and adds no child elements of its own.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;

import java.io.Writer;

public final class LinearShadeExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public LinearShadeExporter( String pluginId, DrawingMLCTLinearShadeProperties dmLinearShadeProperties, String savePluginId )
    {
        // Unlike most exporters here, it passes an extra true to the base constructor.
        super( pluginId, dmLinearShadeProperties, savePluginId, true );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // ang is written as its angle value only when present, while scaled below is passed
        // without a null check.
        if( ( ( DrawingMLCTLinearShadeProperties ) getObject() ).getAng() != null )
            exportAttribute( w, "ang", ( ( DrawingMLCTLinearShadeProperties ) getObject() ).getAng().getAngle().value );
            
        exportAttribute( w, "scaled", ( ( DrawingMLCTLinearShadeProperties ) getObject() ).getScaled() );
    }
}
