package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.ColorPalette;

import org.xml.sax.Attributes;

/**
 * Value readers for the attributes of spreadsheet parts.
 */
public final class XlsxReadUtil {

	private XlsxReadUtil() {
	}

	/** "1" and "true" are true. */
	public static boolean isTrue(String value) {
		return "1".equals(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
	}

	public static int parseInt(String value) {
		return (int) Double.parseDouble(value.trim());
	}

	public static short parseShort(String value) {
		return (short) parseInt(value);
	}

	/**
	 * Returns the palette index of a color element: its "indexed" attribute, or the palette color
	 * nearest to its "rgb"; 64 (automatic) otherwise.
	 */
	public static int getColorIndex(Attributes attr, Workbook format) {
		String indexed = attr.getValue("indexed");
		if (indexed != null) {
			return parseInt(indexed);
		}
		String rgb = attr.getValue("rgb");
		if (rgb != null && rgb.length() >= 6) {
			int c = (int) Long.parseLong(rgb.substring(rgb.length() - 6), 16);
			int best = 64;
			long bestDist = Long.MAX_VALUE;
			for (int i = 0; i < ColorPalette.COLORS.length; i++) {
				int p = ColorPalette.COLORS[i];
				long dr = ((p >> 16) & 0xff) - ((c >> 16) & 0xff);
				long dg = ((p >> 8) & 0xff) - ((c >> 8) & 0xff);
				long db = (p & 0xff) - (c & 0xff);
				long d = dr * dr + dg * dg + db * db;
				if (d < bestDist) {
					bestDist = d;
					best = i + 8;
				}
			}
			return best;
		}
		return 64;
	}
}
