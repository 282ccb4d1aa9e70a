/*
 * Writes an HSL colour: hue, sat and lum as optional attributes, plus its colour transforms as
 * nested elements through ColorTransformExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class HslColorExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public HslColorExporter( String pluginId, DrawingMLCTHslColor dmHslColor, String savePluginId )
    {
        super( pluginId, dmHslColor, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // Each attribute is written only when its field is non-null, so an absent component is
        // simply omitted. hue is taken from the angle value inside hue, while sat and lum use
        // their own value fields directly.
        if( ( ( DrawingMLCTHslColor ) getObject() ).hue != null )
            exportAttribute( w, "hue", ( ( DrawingMLCTHslColor ) getObject() ).hue.getAngle().value );

        if( ( ( DrawingMLCTHslColor ) getObject() ).sat != null )
            exportAttribute( w, "sat", ( ( DrawingMLCTHslColor ) getObject() ).sat.value );

        if( ( ( DrawingMLCTHslColor ) getObject() ).lum != null )
            exportAttribute( w, "lum", ( ( DrawingMLCTHslColor ) getObject() ).lum.value );
    }

    @Override
    protected final void exportElements( Writer w )
    {
        // Transforms are exported in iterator order, each cast to DrawingMLEGColorTransform and
        // given this exporter's namespace; an empty list writes none.
        Iterator iterator = ( ( DrawingMLCTHslColor ) getObject() ).getColorTransformIterator();
        while( iterator.hasNext() )
        {
            new ColorTransformExporter( ( DrawingMLEGColorTransform ) iterator.next(), getNamespace() ).export( w );
        }
    }
}
