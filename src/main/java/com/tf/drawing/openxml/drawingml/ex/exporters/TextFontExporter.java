/*
 * Writes a text font element as attributes only: typeface and a hex panose when set, then
 * pitchFamily and charset on every call. It reads the model's public fields directly.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;

import java.io.Writer;

/**
 * CT_TextFont.
 * 
 */
public final class TextFontExporter extends ElementExporter {
    
    /**
     * Constructor
     * 
     * @param name
     * @param markupObject
     * @param namespace
     */
    public TextFontExporter(String name, DrawingMLCTTextFont markupObject, String namespace) {
        super(name, markupObject, namespace);
    }

    /**
     * CT_TextFont :: = <latin typeface= (ST_TextTypeface)>  <panose= (ST_Panose))>  <pitchFamily= (ST_PitchFamily)default="(0)">  <charset= (ST_Charset)default="(1)"> </latin>
     */
	@Override
    protected final void exportAttributes(Writer writer) {
        if (((DrawingMLCTTextFont) getObject()).typeface != null) {
            exportAttribute(writer, "typeface", ((DrawingMLCTTextFont) getObject()).typeface);
        }
        
        if (((DrawingMLCTTextFont) getObject()).panose != null) {
            // panose is converted with getHexValue() and skipped when null.
            exportAttribute(writer, "panose", ((DrawingMLCTTextFont) getObject()).panose.getHexValue());
        }
        
        // pitchFamily and charset have no null guard, so how their values are written is left to
        // exportAttribute.
        exportAttribute(writer, "pitchFamily", ((DrawingMLCTTextFont) getObject()).pitchFamily);
        exportAttribute(writer, "charset", ((DrawingMLCTTextFont) getObject()).charset);
    }
}
