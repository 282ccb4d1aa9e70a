package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.tf.spreadsheet.doc.format.CellFont;

/**
 * Sets paints up for the cells' texts.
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
}
