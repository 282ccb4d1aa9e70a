/*
 * Exports the bullet typeface choice. The follow-text object becomes an empty buFontTx element,
 * and a font object is written as buFont through TextFontExporter, both under this exporter's
 * namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletTypefaceFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletTypeface;

import java.io.Writer;

final public class TextBulletTypefaceExporter extends ChoiceGroupExporter {

	public TextBulletTypefaceExporter(DrawingMLEGTextBulletTypeface tbt, String ns) {
		super(tbt, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object obj = ((DrawingMLEGTextBulletTypeface)getObject()).getObject();

		// The two checks exclude each other, and a null or other object writes no element.
		if (obj instanceof DrawingMLCTTextBulletTypefaceFollowText) {

			new EmptyElementExporter("buFontTx", getNamespace()).export(writer);

		} else if (obj instanceof DrawingMLCTTextFont) {

			DrawingMLCTTextFont ct = (DrawingMLCTTextFont)obj;
			new TextFontExporter("buFont", ct, getNamespace()).export(writer);

		}

	}
}
