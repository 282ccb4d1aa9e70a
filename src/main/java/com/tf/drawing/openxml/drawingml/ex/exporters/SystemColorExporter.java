/*
 * Writes a system colour element: the val attribute, an optional lastClr in hex, then one child
 * per colour transform through ColorTransformExporter in iterator order. Unlike the two RGB colour
 * exporters, it passes no fourth argument to ElementExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

/**
 * CT_SystemColor.
 */
public final class SystemColorExporter extends ElementExporter {
    
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param markupObject
	 * @param namespace
	 */
    public SystemColorExporter(String name, DrawingMLCTSystemColor markupObject, String namespace) {
        super(name, markupObject, namespace);
    }
    
    /**
     * CT_SystemColor : = <systemClr val= (ST_SystemColorVal>  <lastClr= (ST_RGBColorHex)> (<EG_ColorTransform>) </systemClr>
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        // val is passed with no null check, so a missing value is left to exportAttribute.
        exportAttribute(writer, "val", ((DrawingMLCTSystemColor) getObject()).val);

        // lastClr is optional.
        if (((DrawingMLCTSystemColor) getObject()).lastClr != null) {
        	exportAttribute(writer, "lastClr", ((DrawingMLCTSystemColor) getObject()).lastClr.getHexValue());
        }
    }
    
    @Override
    protected final void exportElements(Writer writer) {
        // transform
        for (Iterator<DrawingMLEGColorTransform> it = ((DrawingMLCTSystemColor) getObject()).getColorTransforms(); it.hasNext();) {
            // Each transform is written in this exporter's namespace.
            new ColorTransformExporter(it.next(), getNamespace()).export(writer);
        }
    }
}
