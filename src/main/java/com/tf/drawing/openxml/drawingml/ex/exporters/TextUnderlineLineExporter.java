/*
 * Exports the underline line choice. Follow-text becomes an empty uLnTx element, and line
 * properties are written as uLn through LinePropertiesExporter under this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineLineFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineLine;

import java.io.Writer;

final public class TextUnderlineLineExporter extends ChoiceGroupExporter {

	public TextUnderlineLineExporter(DrawingMLEGTextUnderlineLine ul, String ns) {
		super(ul, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object obj = ((DrawingMLEGTextUnderlineLine)getObject()).getObject();

		// The branches exclude each other, and a null or unmatched object writes no element. The
		// follow-text object contributes only its tag.
		if (obj instanceof DrawingMLCTTextUnderlineLineFollowText) {
			new EmptyElementExporter("uLnTx", getNamespace()).export(writer);
		} else if (obj instanceof DrawingMLCTLineProperties) {
			DrawingMLCTLineProperties ct = (DrawingMLCTLineProperties)obj;
			new LinePropertiesExporter("uLn", ct, getNamespace()).export(writer);
		}

	}

}
