/*
 * Exports the 3D text choice by checking the runtime type of the wrapped object. A 3D shape
 * becomes sp3d and flat text becomes flatTx, each under this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGText3D;

import java.io.Writer;

final public class Text3DExporter extends ChoiceGroupExporter {

	public Text3DExporter(DrawingMLEGText3D egt3d, String ns) {
		super(egt3d, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Object obj = ((DrawingMLEGText3D)getObject()).getObject();

		// At most one branch runs, and a null object or any other type writes nothing.
		if (obj instanceof DrawingMLCTShape3D) {
			DrawingMLCTShape3D ct3d = (DrawingMLCTShape3D)obj;
			new Shape3DExporter("sp3d", ct3d, getNamespace()).export(writer);
		} else if (obj instanceof DrawingMLCTFlatText) {
			DrawingMLCTFlatText ctft = (DrawingMLCTFlatText)obj;
			new FlatTextExporter("flatTx", ctft, getNamespace()).export(writer);
		}

	}

}
