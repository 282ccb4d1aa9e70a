/*
 * Exports blip fill properties under the tag name the caller supplies. The attributes are the
 * relationships prefix declaration, dpi and rotWithShape, and the children are blip, srcRect and
 * the fill-mode choice, each written by its own exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;

import java.io.Writer;

/**
 * The class which is representing the DrawingML.BlipFill object to export it.
 */
public class BlipFillExporter extends ElementExporter {

	public BlipFillExporter(String tagName, DrawingMLCTBlipFillProperties blipFill, String namespace) {
		super(tagName, blipFill, namespace);
	}
	
	@Override
	protected void exportAttributes(Writer writer) {
		// Declares the r prefix on this element, so the prefix is in scope for the element and for
		// everything written inside it.
		this.exportAttribute(writer, "xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		this.exportAttribute(writer, "dpi", ((DrawingMLCTBlipFillProperties)this.getObject()).dpi);
		this.exportAttribute(writer, "rotWithShape", ((DrawingMLCTBlipFillProperties)this.getObject()).getRotWithShape());
	}
	
	@Override
	protected void exportElements(Writer writer) {
		// The children use the fixed prefix a, not the namespace passed to the constructor. Their
		// order here sets their order in the output, and it matches the blip, srcRect, fill-mode
		// sequence that DrawingML defines.
		new BlipExporter("blip", ((DrawingMLCTBlipFillProperties)this.getObject()).getBlip(), "a").export(writer);
		new RelativeRectExporter("srcRect", ((DrawingMLCTBlipFillProperties)this.getObject()).getSrcRect(), "a").export(writer);
		new BlipFillChoiceExporter(((DrawingMLCTBlipFillProperties)this.getObject()).getEGFillModeProperties(), "a").export(writer);
	}
}
