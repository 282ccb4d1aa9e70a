/*
 * Exports the bullet choice by testing the wrapped object's runtime type against four bullet kinds
 * in order: no bullet, auto-number, character and picture. No bullet becomes an empty buNone
 * element, and each other kind goes to its own exporter with tag buAutoNum, buChar or buBlip under
 * this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextAutonumberBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBlipBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBullet;

import java.io.Writer;

final public class TextBulletExporter extends ChoiceGroupExporter {

	public TextBulletExporter(DrawingMLEGTextBullet tb, String ns) {
		super(tb, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object object = ((DrawingMLEGTextBullet)getObject()).getObject();

		// At most one branch runs per call, so at most one bullet element appears, and a null or
		// unmatched object writes nothing.
		if (object instanceof DrawingMLCTTextNoBullet) {

			new EmptyElementExporter("buNone", getNamespace()).export(writer);

		} else if (object instanceof DrawingMLCTTextAutonumberBullet) {

			DrawingMLCTTextAutonumberBullet autobullet = (DrawingMLCTTextAutonumberBullet)object;
			new AutonumberBulletExporter("buAutoNum", autobullet, getNamespace()).export(writer);

		} else if (object instanceof DrawingMLCTTextCharBullet) {

			DrawingMLCTTextCharBullet charbullet = (DrawingMLCTTextCharBullet)object;
			new CharBulletExporter("buChar", charbullet, getNamespace()).export(writer);

		} else if (object instanceof DrawingMLCTTextBlipBullet) {

			DrawingMLCTTextBlipBullet blipbullet = (DrawingMLCTTextBlipBullet)object;
			new BlipBulletExporter("buBlip", blipbullet, getNamespace()).export(writer);

		}

	}

}
