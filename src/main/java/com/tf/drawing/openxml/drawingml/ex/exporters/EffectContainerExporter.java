/*
 * Writes an effect container: its type and name as attributes, and each contained effect as a
 * nested element through EffectExporter, all on the same Writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;

import java.io.Writer;
import java.util.Iterator;

public final class EffectContainerExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public EffectContainerExporter( String pluginId, DrawingMLCTEffectContainer dmEffectContainer, String savePluginId )
    {
        super( pluginId, dmEffectContainer, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportAttributes( Writer w )
    {
        // type and name are handed to exportAttribute without null checks.
        exportAttribute( w, "type", ( ( DrawingMLCTEffectContainer ) getObject() ).type );
        exportAttribute( w, "name", ( ( DrawingMLCTEffectContainer ) getObject() ).name );
    }

    @Override
    protected final void exportElements( Writer w )
    {
        Iterator iterator = ( ( DrawingMLCTEffectContainer ) getObject() ).getEffectIterator();
        while( iterator.hasNext() )
        {
            // Effects are written in iterator order, and each item must be a DrawingMLEGEffect or
            // the cast throws. Each nested exporter gets this exporter's getNamespace() as its
            // last argument.
            new EffectExporter( ( DrawingMLEGEffect ) iterator.next(), getNamespace() ).export( w );
        }
    }
}
