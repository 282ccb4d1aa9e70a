/*
 * Writes a duotone effect whose children are the colours returned by its colour choice iterator.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

import java.io.Writer;
import java.util.Iterator;

/**
 * Exports a CT_DuotoneEffect: its two colours.
 */
public class DuotoneExporter extends ElementExporter {

    public DuotoneExporter(String tagName, DrawingMLCTDuotoneEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // Each colour is written in iterator order with no count check, so the output holds
        // exactly as many colour elements as the iterator yields.
        for (Iterator it = ((DrawingMLCTDuotoneEffect) getObject()).iterateEGColorChoices(); it.hasNext();) {
            new ColorChoiceExporter((DrawingMLEGColorChoice) it.next(), getNamespace()).export(writer);
        }
    }
}
