/*
 * Writes a preset colour: its val attribute, and each colour transform as a nested element through
 * ColorTransformExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class PresetColorExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public PresetColorExporter( String pluginId, DrawingMLCTPresetColor dmPresetColor, String savePluginId )
    {
        super( pluginId, dmPresetColor, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // val is passed with no null check, so exportAttribute receives it even when absent.
        exportAttribute( w, "val", ( ( DrawingMLCTPresetColor ) getObject() ).val );
    }

    @Override
    protected final void exportElements( Writer w )
    {
        Iterator iterator = ( ( DrawingMLCTPresetColor ) getObject() ).getColorTransformIterator();
        while( iterator.hasNext() )
        {
            // Transforms follow iterator order, each cast to DrawingMLEGColorTransform and given
            // this exporter's namespace; an empty list adds no children.
            new ColorTransformExporter( ( DrawingMLEGColorTransform ) iterator.next(), getNamespace() ).export( w );
        }
    }
}
