package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacing;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPoint;

import java.io.Writer;

/**
 * CT_TextSpacing.
 */
public final class TextSpacingExporter extends ElementExporter {
    
    /**
     * Constructor
     * 
     * @param name
     * @param markupObject
     * @param namespace
     */
    public TextSpacingExporter(String name, DrawingMLCTTextSpacing markupObject, String namespace) {
        super(name, markupObject, namespace);
    }
    
    /**
     * CT_TextSpacing
     * Exports either a percentage or a point spacing child element.
     */
    @Override
    protected final void exportElements(Writer writer) {
        // The payload is either a percent or a point spacing. Only one child is ever written.
        Object object = ((DrawingMLCTTextSpacing) getObject()).getObject();
        
        // The percent check comes first. A null or other type falls through to the base
        // exportElements.
        if (object instanceof DrawingMLCTTextSpacingPercent) {
            DrawingMLCTTextSpacingPercent value = (DrawingMLCTTextSpacingPercent) object;
            new TextSpacingPercentExporter("spcPct", value, getNamespace()).export(writer);
        } else if (object instanceof DrawingMLCTTextSpacingPoint) {
            DrawingMLCTTextSpacingPoint value = (DrawingMLCTTextSpacingPoint) object;
            // Point spacing is written as "spcPts", and percent spacing as "spcPct".
            new TextSpacingPointExporter("spcPts", value, getNamespace()).export(writer);
        } else {
            // Anything else is left to the base class's behavior.
            super.exportElements(writer);
        }
    }
}
