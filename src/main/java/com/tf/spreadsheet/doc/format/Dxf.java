package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A differential format (of a conditional format): the cell format attributes it sets and the
 * font attributes it sets (color, weight, italic ...), which a cell format keeps in its font.
 */
public class Dxf extends CellFormat {

	private final List<FormatProperty> fontProperties = new ArrayList<FormatProperty>();

	/** Sets a font attribute (type 5 or 24..37). */
	public void addFontProperty(FormatProperty property) {
		fontProperties.add(property);
	}

	@Override
	public Iterator<FormatProperty> getProperties() {
		List<FormatProperty> p = new ArrayList<FormatProperty>();
		for (Iterator<FormatProperty> it = super.getProperties(); it.hasNext();) {
			p.add(it.next());
		}
		p.addAll(fontProperties);
		return p.iterator();
	}
}
