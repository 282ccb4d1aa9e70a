/*
 * Writes the picture's non-visual properties under the fixed name "nvPicPr" as two children: the
 * cNvPr drawing properties, then the picture locks.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;

import java.io.Writer;

public class PictureNonVisualExporter extends ElementExporter
{

    /**
        -------- CONSTRUCTORS --------
     */

    public PictureNonVisualExporter( DrawingMLCTPictureNonVisual dmPictureNonVisual, String savePluginId )
    {
        super( "nvPicPr", dmPictureNonVisual, savePluginId );
    }

    /**
        -------- EXPORTERS --------
     */

    @Override
    protected void exportElements( Writer w )
    {
        // The two children are written in this order, and each value is passed without a null
        // check.
        new NonVisualDrawingPropsExporter( "cNvPr", ( ( DrawingMLCTPictureNonVisual ) getObject() ).getCNvPr(), getNamespace() ).export( w );
        new PictureLocksExporter( ( ( DrawingMLCTPictureNonVisual ) getObject() ).getCNvPicPr(), getNamespace() ).export( w );
    }

}
