/*
 * Exports the bullet color choice. Follow-text becomes an empty buClrTx element, and a color
 * object becomes buClr through BulletColorExporter, both under this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletColorFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletColor;

import java.io.Writer;

final public class TextBulletColorExporter extends ChoiceGroupExporter {

	public TextBulletColorExporter(DrawingMLEGTextBulletColor tbc, String ns) {
		super(tbc, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object obj = ((DrawingMLEGTextBulletColor)getObject()).getObject();

		// Only the type of the follow-text object matters here, and a null or unmatched object
		// writes nothing.
		if (obj instanceof DrawingMLCTTextBulletColorFollowText) {
			new EmptyElementExporter("buClrTx", getNamespace()).export(writer);
		} else if (obj instanceof DrawingMLCTColor) {
			DrawingMLCTColor ct = (DrawingMLCTColor)obj;
			new BulletColorExporter("buClr", ct, getNamespace()).export(writer);
		}

	}

}
