/*
 * Exports the underline fill choice. Follow-text becomes an empty uFillTx element, while the group
 * wrapper is written as uFill through UnderlineFillExporter under this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillGroupWrapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineFill;

import java.io.Writer;

final public class TextUnderlineFillExporter extends ChoiceGroupExporter {

	public TextUnderlineFillExporter(DrawingMLEGTextUnderlineFill uf, String ns) {
		super(uf, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		// The wrapped object is fetched again for each test and for the cast, and a null or other
		// type writes nothing.
		if (((DrawingMLEGTextUnderlineFill)getObject()).getObject() instanceof DrawingMLCTTextUnderlineFillFollowText) {

			// Only the tag is written here, and nothing is read from the follow-text object.
			new EmptyElementExporter("uFillTx", getNamespace()).export(writer);

		} else if (((DrawingMLEGTextUnderlineFill)getObject()).getObject() instanceof DrawingMLCTTextUnderlineFillGroupWrapper) {

			DrawingMLCTTextUnderlineFillGroupWrapper groupwrapper = (DrawingMLCTTextUnderlineFillGroupWrapper)((DrawingMLEGTextUnderlineFill)getObject())
					.getObject();
			new UnderlineFillExporter("uFill", groupwrapper, getNamespace()).export(writer);

		}

	}

}
