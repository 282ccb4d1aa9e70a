/*
 * Writes a text paragraph element as children only. First come the paragraph properties under pPr,
 * then every text run in iterator order through TextRunExporter, then the end-of-paragraph
 * character properties under endParaRPr. That order is fixed by the sequence of calls, and every
 * child uses this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;

import java.io.Writer;
import java.util.Iterator;

/**
 * CT_TextParagraph.
 */
public final class TextParagraphExporter extends ElementExporter {

	/**
	 * 
	 * @param name
	 * @param markupObject
	 * @param namespace
	 */
    public TextParagraphExporter(String name, DrawingMLCTTextParagraph markupObject, String namespace) {
        super(name, markupObject, namespace);
    }
    
    /**
     * CT_TextParagraph :: = <p>   <pPr> CT_TextParagraphProperties<b:sxe ref="CT_TextParagraphProperties"/>sx:/pPr>)) 
     *                                      <EG_TextRun> </p>
     *                                      <endParaRPr> CT_TextCharacterProperties<b:sxe ref="CT_TextCharacterProperties"/>sx:/endParaRPr>)) </p>
     */
    @Override
    protected final void exportElements(Writer writer) {
        // paragraph properties
        TextParagraphPropertiesExporter ppExporter = new TextParagraphPropertiesExporter("pPr", ((DrawingMLCTTextParagraph) getObject()).pPr, getNamespace());
        // pPr is exported without checking the pPr field for null, so the paragraph-properties
        // exporter is always created and called.
        ppExporter.export(writer);
        
        // text run
        for (Iterator<DrawingMLEGTextRun> it = ((DrawingMLCTTextParagraph) getObject()).getTextRuns(); it.hasNext();) {
            // TextRunExporter takes no tag name, and runs are written in the order the iterator
            // gives.
            new TextRunExporter(it.next(), getNamespace()).export(writer);
        }

        // text character properties
        TextCharacterPropertiesExporter cpExporter = new TextCharacterPropertiesExporter("endParaRPr", ((DrawingMLCTTextParagraph) getObject()).endParaRPr, getNamespace());
        // endParaRPr is written after all runs, again without a null check on the field.
        cpExporter.export(writer);
    }
}
