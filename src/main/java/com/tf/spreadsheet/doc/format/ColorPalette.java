package com.tf.spreadsheet.doc.format;

import java.awt.Color;

/**
 * The palette of a book: the colors of indexes 8..63 (the default ones until a file changes
 * them), 64 the automatic (window text) color and 65 the automatic background.
 */
public class ColorPalette {

	/** The default colors of indexes 8..63 as RGB. */
	public static final int[] COLORS = {
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
		0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
		0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
		0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
		0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
		0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
		0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333};

	private final int[] colors = COLORS.clone();

	/** Returns the color of a palette index (0..7 repeat the first eight colors). */
	public Color getColor(int index) {
		if (index == 64) {
			return Color.BLACK;
		}
		if (index == 65) {
			return Color.WHITE;
		}
		int i = index < 8 ? index : index - 8;
		if (i < 0 || i >= colors.length) {
			return Color.BLACK;
		}
		return new Color(colors[i]);
	}

	/** The index 8..63 whose color is nearest an RGB color. */
	public int nearestIndex(int rgb) {
		int best = 8;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < colors.length; i++) {
			long dr = ((colors[i] >> 16) & 0xff) - ((rgb >> 16) & 0xff);
			long dg = ((colors[i] >> 8) & 0xff) - ((rgb >> 8) & 0xff);
			long db = (colors[i] & 0xff) - (rgb & 0xff);
			long d = dr * dr + dg * dg + db * db;
			if (d < bestDistance) {
				bestDistance = d;
				best = i + 8;
			}
		}
		return best;
	}

	/** Changes the color of a palette index 8..63. */
	public void setColor(int index, int rgb) {
		if (index >= 8 && index < 8 + colors.length) {
			colors[index - 8] = rgb;
		}
	}
}
