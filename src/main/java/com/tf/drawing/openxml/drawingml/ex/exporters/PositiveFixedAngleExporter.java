/*
 * Writes a positive fixed angle element whose only attribute is val.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;

import java.io.Writer;

public final class PositiveFixedAngleExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public PositiveFixedAngleExporter( String pluginId, DrawingMLCTPositiveFixedAngle dmPositiveFixedAngle, String savePluginId )
    {
        super( pluginId, dmPositiveFixedAngle, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // val is emitted as the angle value from getVal().getAngle() when getVal() is non-null.
        // When it is null, this method adds no val attribute.
        if( ( ( DrawingMLCTPositiveFixedAngle ) getObject() ).getVal() != null )
            exportAttribute( w, "val", ( ( DrawingMLCTPositiveFixedAngle ) getObject() ).getVal().getAngle().value );
    }
}
