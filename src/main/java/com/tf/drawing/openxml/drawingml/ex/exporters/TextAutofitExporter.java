/*
 * Exports the text autofit choice by the runtime type of the wrapped object. noAutofit and
 * spAutoFit are written as empty elements, while normal autofit goes through NormalAutofitExporter
 * as normAutofit, which receives that object.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;

import java.io.Writer;

final public class TextAutofitExporter extends ChoiceGroupExporter {

	public TextAutofitExporter(DrawingMLEGTextAutofit ta, String ns) {
		super(ta, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object object = ((DrawingMLEGTextAutofit)getObject()).getObject();

		// The no-autofit and shape-autofit objects are tested only for their type, and none of
		// their data reaches the output.
		if (object instanceof DrawingMLCTTextNoAutofit) {

			new EmptyElementExporter("noAutofit", getNamespace()).export(writer);

		} else if (object instanceof DrawingMLCTTextNormalAutofit) {
			DrawingMLCTTextNormalAutofit ct = (DrawingMLCTTextNormalAutofit)object;
			new NormalAutofitExporter("normAutofit", ct, getNamespace()).export(writer);
		} else if (object instanceof DrawingMLCTTextShapeAutofit) {
			new EmptyElementExporter("spAutoFit", getNamespace()).export(writer);
		}

	}
}
