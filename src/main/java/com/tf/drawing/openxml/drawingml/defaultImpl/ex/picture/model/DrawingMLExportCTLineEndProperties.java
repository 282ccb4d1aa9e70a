/*
 * Translates the numeric codes in a LineEndInfo into the DrawingML strings for a line end's type,
 * width and length. setProperties must be called before the getters.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.LineEndInfo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;

public class DrawingMLExportCTLineEndProperties extends
		DrawingMLCTLineEndProperties {
	private LineEndInfo/* LineEndInfo */properties = null;
	protected DrawingMLExportContext context = null;
    
    public DrawingMLExportCTLineEndProperties(DrawingMLExportContext context){
        this.context = context;
    }

	public final void setProperties(LineEndInfo properties) {
		this.properties = properties;
	}

	@Override
	public final String getType() {
		String type = null;

		// Codes outside 0..5, including the -1 used for an undefined type, fall through the switch
		// and return null.
		switch (this.properties.type) {
		case 0:
			type = "none";
			break;
		case 1:
			type = "triangle";
			break;
		case 2:
			type = "stealth";
			break;
		case 3:
			type = "diamond";
			break;
		case 4:
			type = "oval";
			break;
		case 5:
			type = "arrow";
			break;
		}

		return type;
	}

	@Override
	public final String getW() {
		String w = null;

		// For width here and length below, codes 0, 1 and 2 give sm, med and lg. Any other code,
		// such as -1 for undefined, gives null.
		switch (this.properties.width) {
		case 0:
			w = "sm";
			break;
		case 1:
			w = "med";
			break;
		case 2:
			w = "lg";
			break;
		}

		return w;
	}

	@Override
	public final String getLen() {
		String len = null;

		switch (this.properties.length) {
		case 0:
			len = "sm";
			break;
		case 1:
			len = "med";
			break;
		case 2:
			len = "lg";
			break;
		}

		return len;
	}
}
