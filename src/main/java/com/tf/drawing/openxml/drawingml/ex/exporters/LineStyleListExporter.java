/*
 * Writes the line style list under the fixed name "lnStyleLst", exporting each stored
 * line-properties entry as an "ln" element through LinePropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;

import java.io.Writer;
import java.util.Iterator;

public final class LineStyleListExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public LineStyleListExporter( DrawingMLCTLineStyleList dmLineStyleList, String savePluginId )
    {
        super( "lnStyleLst", dmLineStyleList, savePluginId );
    }

    @Override
    protected final void exportElements( Writer w )
    {
        Iterator iterator = ( ( DrawingMLCTLineStyleList ) getObject() ).getLinePropertiesIterator();
        while( iterator.hasNext() )
        {
            // Entries are written in iterator order, and an empty list writes no children. An
            // entry that is not a DrawingMLCTLineProperties makes the cast throw.
            new LinePropertiesExporter( "ln", ( DrawingMLCTLineProperties ) iterator.next(), getNamespace() ).export( w );
        }
    }
}
