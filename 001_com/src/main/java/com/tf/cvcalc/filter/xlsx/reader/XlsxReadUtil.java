package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.Workbook;

import org.xml.sax.Attributes;

/**
 * Value readers for the attributes of spreadsheet parts.
 */
public final class XlsxReadUtil {

	/** The default palette (indexes 8..63) as RGB. */
	static final int[] PALETTE = {
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
		0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
		0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
		0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
		0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
		0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
		0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333};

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
			for (int i = 0; i < PALETTE.length; i++) {
				int p = PALETTE[i];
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
