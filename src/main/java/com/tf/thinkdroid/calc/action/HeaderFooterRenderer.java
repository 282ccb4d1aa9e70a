package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;

import com.tf.cvcalc.doc.CalcSheet;

/**
 * Draws an exported page's header or footer as the print does ({@link HeaderFooterPainter}): the
 * part of verticalPosition (-1 the header, 1 the footer) at alignment (-1 left, 0 center, 1 right).
 */
public final class HeaderFooterRenderer {

	private final HeaderFooterPainter painter;

	public int pageCount;
	public int pageNumber;
	public Canvas canvas;
	public int verticalPosition;
	public int alignment;

	public HeaderFooterRenderer(CalcSheet sheet, ExportTask owner) {
		painter = new HeaderFooterPainter(sheet, null);
	}

	/** The text of the part drawn next. */
	public void setSection(String text) {
		painter.setText(text);
	}

	/** Takes the page's numbers and the part's place. */
	public void prepare(Canvas canvas) {
		painter.pageCount = pageCount;
		painter.pageNumber = pageNumber;
		painter.section = verticalPosition;
		painter.field = alignment;
		painter.canvas = canvas;
	}

	public void draw(Canvas canvas) {
		painter.draw(canvas);
		painter.update(canvas);
	}
}
