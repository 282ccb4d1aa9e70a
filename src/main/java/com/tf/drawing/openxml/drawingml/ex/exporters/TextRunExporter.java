/*
 * Exports one text run choice by the runtime type of the wrapped object. A regular run becomes r,
 * a line break becomes br and a field becomes fld, each through its own exporter under this
 * exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;

import java.io.Writer;

final public class TextRunExporter extends ChoiceGroupExporter {

	public TextRunExporter(DrawingMLEGTextRun eg, String ns) {
		super(eg, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {

		// The wrapped object is read anew through getObject for each test and each cast, and a
		// null or unmatched object fails all three tests and writes nothing.
		if (((DrawingMLEGTextRun)getObject()).getObject() instanceof DrawingMLCTRegularTextRun) {
			DrawingMLCTRegularTextRun run = (DrawingMLCTRegularTextRun)((DrawingMLEGTextRun)getObject()).getObject();
			new RegularTextRunExporter("r", run, getNamespace()).export(writer);
		}else if(((DrawingMLEGTextRun)getObject()).getObject() instanceof DrawingMLCTTextLineBreak){
			DrawingMLCTTextLineBreak lineBreak = (DrawingMLCTTextLineBreak)((DrawingMLEGTextRun)getObject()).getObject();
			new LineBreakExporter("br", lineBreak, getNamespace()).export(writer);
		}else if(((DrawingMLEGTextRun)getObject()).getObject() instanceof DrawingMLCTTextField){
			DrawingMLCTTextField field = (DrawingMLCTTextField)((DrawingMLEGTextRun)getObject()).getObject();
			new TextFieldExporter("fld", field, getNamespace()).export(writer);
		}
	}

}
