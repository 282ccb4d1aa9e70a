/*
 * Writes the fill style list under the fixed name "fillStyleLst", emitting one nested fill element
 * per stored DrawingMLEGFillProperties through FillPropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;

import java.io.Writer;
import java.util.Iterator;

public final class FillStyleListExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public FillStyleListExporter( DrawingMLCTFillStyleList dmFillStyleList, String savePluginId )
    {
        super( "fillStyleLst", dmFillStyleList, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected final void exportElements( Writer w )
    {
        Iterator iterator = ( ( DrawingMLCTFillStyleList ) getObject() ).getFillPropertiesIterator();
        while( iterator.hasNext() )
        {
            // Order follows the list iterator, and an empty list yields no children. Each entry
            // must be a DrawingMLEGFillProperties or the cast fails.
            new FillPropertiesExporter( ( DrawingMLEGFillProperties ) iterator.next(), getNamespace() ).export( w );
        }
    }
}
