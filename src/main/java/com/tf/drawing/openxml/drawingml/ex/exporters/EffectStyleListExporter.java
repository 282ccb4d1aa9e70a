/*
 * Writes the effect style list under the fixed name "effectStyleLst", exporting each effect style
 * item in turn through EffectStyleExporter on the same Writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;

import java.io.Writer;
import java.util.Iterator;

public final class EffectStyleListExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public EffectStyleListExporter( DrawingMLCTEffectStyleList dmEffectStyleList, String savePluginId )
    {
        super( "effectStyleLst", dmEffectStyleList, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportElements( Writer w )
    {
        Iterator iterator = ( ( DrawingMLCTEffectStyleList ) getObject() ).getEffectStyleIterator();
        while( iterator.hasNext() )
        {
            // Items go out in iterator order, one nested element per item, and an empty list
            // writes no children. Each child gets this exporter's getNamespace() as its last
            // constructor argument.
            new EffectStyleExporter( ( DrawingMLCTEffectStyleItem ) iterator.next(), getNamespace() ).export( w );
        }
    }
}
