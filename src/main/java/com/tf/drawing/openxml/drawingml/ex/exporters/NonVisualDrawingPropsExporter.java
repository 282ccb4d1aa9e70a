/*
 * Writes non-visual drawing properties as the id, name, descr and hidden attributes. Neither the
 * class nor exportAttributes is final, so a subclass may override it.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;

import java.io.Writer;

public class NonVisualDrawingPropsExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public NonVisualDrawingPropsExporter( String pluginId, DrawingMLCTNonVisualDrawingProps dmNonVisualDrawingProps, String savePluginId )
    {
        // Passes an extra true to the base constructor, as LinearShadeExporter does.
        super( pluginId, dmNonVisualDrawingProps, savePluginId, true );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected void exportAttributes( Writer w )
    {
        // Each attribute is written only when its getter returns non-null, in the order id, name,
        // descr, hidden. id is written through its value field, and the others are written as
        // returned.
        if( ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getId() != null )
            exportAttribute( w, "id", ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getId().value );
        if( ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getName() != null )
            exportAttribute( w, "name", ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getName() );
        if( ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getDescr() != null )
            exportAttribute( w, "descr", ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getDescr() );
        if( ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getHidden() != null )
            exportAttribute( w, "hidden", ( ( DrawingMLCTNonVisualDrawingProps ) getObject() ).getHidden() );
    }

}
