/*
 * Exports the bullet size choice by the runtime type of the wrapped object. Follow-text becomes an
 * empty buSzTx element, a percentage goes to BulletSizePercentExporter as buSzPct, and a point
 * size goes to BulletSizePointExporter as buSzPts.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizeFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePoint;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletSize;

import java.io.Writer;

final public class TextBulletSizeExporter extends ChoiceGroupExporter {

	public TextBulletSizeExporter(DrawingMLEGTextBulletSize tbs, String ns) {
		super(tbs, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object obj = ((DrawingMLEGTextBulletSize)getObject()).getObject();

		// The follow-text case writes only its tag and reads no data from its object.
		if (obj instanceof DrawingMLCTTextBulletSizeFollowText) {
			new EmptyElementExporter("buSzTx", getNamespace()).export(writer);
		} else if (obj instanceof DrawingMLCTTextBulletSizePercent) {
			DrawingMLCTTextBulletSizePercent ct = (DrawingMLCTTextBulletSizePercent)obj;
			new BulletSizePercentExporter("buSzPct", ct, getNamespace()).export(writer);
		} else if (obj instanceof DrawingMLCTTextBulletSizePoint) {
			DrawingMLCTTextBulletSizePoint ct = (DrawingMLCTTextBulletSizePoint)obj;
			new BulletSizePointExporter("buSzPts", ct, getNamespace()).export(writer);
		}

	}

}
