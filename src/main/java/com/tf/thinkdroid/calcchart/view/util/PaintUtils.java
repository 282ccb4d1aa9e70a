package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Sets paints up for the cells' texts and draws texts in cells. The alignments are bit flags:
 * horizontally {@link #ALIGN_CENTER} or {@link #ALIGN_RIGHT} (else left), vertically
 * {@link #VALIGN_CENTER} or {@link #VALIGN_TOP} (else bottom).
 */
public final class PaintUtils {

	private PaintUtils() {
	}

	/** Gives the paint the cell font's face, style, size at the zoom, underline and strike-out. */
	public static void applyFont(Paint paint, CellFont font, float zoom) {
		int style = (font.bold ? Typeface.BOLD : 0) | (font.italic ? Typeface.ITALIC : 0);
		paint.setTypeface(Typeface.create(font.getName(), style));
		paint.setTextSize(CellFont.toTextSize(font, zoom));
		paint.setUnderlineText(font.underline);
		paint.setStrikeThruText(font.strikeout);
	}

	public static final int ALIGN_RIGHT = 0x800000;
	public static final int ALIGN_CENTER = 0x1000000;
	public static final int VALIGN_TOP = 0x40000;
	public static final int VALIGN_CENTER = 0x80000;

	/**
	 * Draws a text in the cell (x, y, width, height), of a view viewWidth wide: in a right-to-left
	 * view the cell is mirrored and a left alignment becomes a right one.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, CellFont font, float zoom, int indent,
			float rotation, int hAlign, int vAlign, int x, int y, int width, int height, boolean wrap, int viewWidth,
			boolean rtl) {
		int left = rtl ? viewWidth - (x + width) : x;
		drawLines(canvas, paint, new String[] {text}, font, zoom, indent, rotation, hAlign, vAlign, left, y, width,
				height, wrap, rtl);
	}

	/**
	 * Draws a text in the cell (x, y, width, height); shrinkToFit makes the text smaller until it
	 * fits the width, vertical stacks its letters.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, CellFont font, float zoom, int indent,
			float rotation, int hAlign, int vAlign, int x, int y, int width, int height, boolean wrap,
			boolean shrinkToFit, boolean vertical, boolean rtl) {
		if (text == null) {
			return;
		}
		if (vertical) {
			String[] letters = new String[text.length()];
			for (int i = 0; i < letters.length; i++) {
				letters[i] = String.valueOf(text.charAt(i));
			}
			drawLines(canvas, paint, letters, font, zoom, indent, rotation, hAlign, vAlign, x, y, width, height, false,
					rtl);
			return;
		}
		float size = paint.getTextSize();
		if (font != null) {
			applyFont(paint, font, zoom);
		}
		if (shrinkToFit) {
			while (paint.getTextSize() > 1 && paint.measureText(text) > width) {
				paint.setTextSize(paint.getTextSize() - 1);
			}
		}
		drawLines(canvas, paint, new String[] {text}, null, zoom, indent, rotation, hAlign, vAlign, x, y, width,
				height, wrap, rtl);
		paint.setTextSize(size);
	}

	/**
	 * Draws lines of text in the cell (x, y, width, height), aligned as asked and clipped to the
	 * cell; wrap breaks a line too long for the width at its spaces. indent is in characters
	 * (three spaces each), rotation in degrees counter-clockwise about the cell's centre.
	 */
	public static void drawLines(Canvas canvas, Paint paint, String[] lines, CellFont font, float zoom, int indent,
			float rotation, int hAlign, int vAlign, int x, int y, int width, int height, boolean wrap, boolean rtl) {
		if (lines == null || lines.length == 0) {
			return;
		}
		if (font != null) {
			applyFont(paint, font, zoom);
		}
		java.util.List<String> shown = new java.util.ArrayList<String>();
		for (String line : lines) {
			if (line == null) {
				continue;
			}
			if (wrap) {
				wrapLine(paint, line, width, shown);
			} else {
				shown.add(line);
			}
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float total = lineHeight * shown.size();
		float top;
		if ((vAlign & VALIGN_CENTER) != 0) {
			top = y + (height - total) / 2;
		} else if ((vAlign & VALIGN_TOP) != 0) {
			top = y;
		} else {
			top = y + height - total;
		}
		float indentWidth = indent * paint.measureText("   ");
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		if (rotation != 0) {
			canvas.rotate(-rotation, x + width / 2f, y + height / 2f);
		}
		for (int i = 0; i < shown.size(); i++) {
			String line = shown.get(i);
			float w = paint.measureText(line);
			float left;
			if ((hAlign & ALIGN_CENTER) != 0) {
				left = x + (width - w) / 2;
			} else if ((hAlign & ALIGN_RIGHT) != 0 || rtl) {
				left = x + width - w - indentWidth;
			} else {
				left = x + indentWidth;
			}
			canvas.drawText(line, left, top + lineHeight * i - metrics.ascent, paint);
		}
		canvas.restore();
	}

	private static void wrapLine(Paint paint, String line, int width, java.util.List<String> out) {
		String rest = line;
		while (rest.length() > 0 && paint.measureText(rest) > width) {
			int n = paint.breakText(rest, true, width, null);
			if (n <= 0) {
				n = 1;
			}
			int space = rest.lastIndexOf(' ', n);
			int cut = space > 0 ? space : n;
			out.add(rest.substring(0, cut));
			rest = rest.substring(space > 0 ? cut + 1 : cut);
		}
		out.add(rest);
	}

	/**
	 * The 8 x 8 picture of a cell fill pattern (the xls pattern numbers: 2 50 % gray, 3 75 % gray,
	 * 4 25 % gray, 5 to 10 thick stripes and crosshatches, 11 to 16 thin ones, 17 12.5 % gray, 18
	 * 6.25 % gray; 1 and others solid): one byte a row, the high bit the left pixel, set bits in the
	 * pattern colour.
	 */
	public static byte[] getPatternShape(byte pattern) {
		switch (pattern) {
		case 2: return rows(0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55);
		case 3: return rows(0xEE, 0xBB, 0xEE, 0xBB, 0xEE, 0xBB, 0xEE, 0xBB);
		case 4: return rows(0x88, 0x22, 0x88, 0x22, 0x88, 0x22, 0x88, 0x22);
		case 5: return rows(0xFF, 0xFF, 0x00, 0x00, 0xFF, 0xFF, 0x00, 0x00);
		case 6: return rows(0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC);
		case 7: return rows(0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99);
		case 8: return rows(0x33, 0x66, 0xCC, 0x99, 0x33, 0x66, 0xCC, 0x99);
		case 9: return rows(0xCC, 0xCC, 0x33, 0x33, 0xCC, 0xCC, 0x33, 0x33);
		case 10: return rows(0xCC, 0xFF, 0x33, 0xFF, 0xCC, 0xFF, 0x33, 0xFF);
		case 11: return rows(0xFF, 0x00, 0x00, 0x00, 0xFF, 0x00, 0x00, 0x00);
		case 12: return rows(0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88);
		case 13: return rows(0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11);
		case 14: return rows(0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88);
		case 15: return rows(0xFF, 0x88, 0x88, 0x88, 0xFF, 0x88, 0x88, 0x88);
		case 16: return rows(0x88, 0x55, 0x22, 0x55, 0x88, 0x55, 0x22, 0x55);
		case 17: return rows(0x88, 0x00, 0x22, 0x00, 0x88, 0x00, 0x22, 0x00);
		case 18: return rows(0x80, 0x00, 0x08, 0x00, 0x80, 0x00, 0x08, 0x00);
		default: return rows(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF);
		}
	}

	private static byte[] rows(int... bits) {
		byte[] shape = new byte[bits.length];
		for (int i = 0; i < bits.length; i++) {
			shape[i] = (byte) bits[i];
		}
		return shape;
	}

	/**
	 * The width in pixels of a cell's indent at a zoom: each level is three characters of the
	 * workbook's default font (a character about 0.6 of the text size).
	 */
	public static float getIndentWidth(byte indent, float zoom) {
		return indent * 3 * 0.6f * CellFont.toTextSize(FontTable.DEFAULT, zoom);
	}
}
