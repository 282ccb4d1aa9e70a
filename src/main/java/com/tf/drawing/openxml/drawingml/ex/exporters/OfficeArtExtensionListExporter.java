/*
 * Writes one ext element per extension in the model's list, in iteration order, each through
 * OfficeArtExtensionExporter under this exporter's namespace. The constructor passes no tag name
 * to its superclass.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;

import java.io.Writer;
import java.util.Iterator;

final public class OfficeArtExtensionListExporter extends ChoiceGroupExporter {

	public OfficeArtExtensionListExporter(DrawingMLEGOfficeArtExtensionList list, String ns) {
		super(list, ns);

	}

	@Override
	protected final void exportElements(Writer writer) {

		Iterator iter = ((DrawingMLEGOfficeArtExtensionList)getObject()).extensionIterator();

		// An empty extension list writes nothing.
		while (iter.hasNext()) {
			DrawingMLCTOfficeArtExtension ext = (DrawingMLCTOfficeArtExtension) iter.next();
			new OfficeArtExtensionExporter("ext", ext, getNamespace()).export(writer);
		}

	}

}
