/*
 * Writes a bgFillStyleLst element whose children are the model's fill-property entries, in
 * iteration order, each exported through FillPropertiesExporter under this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;

import java.io.Writer;
import java.util.Iterator;

final public class BackgroundFillStyleListExporter extends ElementExporter {

	public BackgroundFillStyleListExporter(DrawingMLCTBackgroundFillStyleList bfsl, String ns) {
		super("bgFillStyleLst", bfsl, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Iterator iter = ((DrawingMLCTBackgroundFillStyleList)this.getObject()).fillPropertiesIterator();
		// An empty fill list writes no child element.
		while(iter.hasNext()) {
			new FillPropertiesExporter((DrawingMLEGFillProperties)iter.next(), getNamespace()).export(writer);
		}
	}

}
