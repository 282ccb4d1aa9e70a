package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.PageSetup;
import com.tf.spreadsheet.doc.util.SizeUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * Draws a page's header or footer for the print of a sheet: the text of one part (section -1 the
 * header, 1 the footer; field -1 left, 0 center, 1 right) with its codes filled in: &amp;P the page
 * number, &amp;N the page count, &amp;A the sheet's name, &amp;D the date, &amp;T the time, &amp;&amp;
 * an ampersand (font codes are left out). Sizes are in pixels of the display, as the print's.
 */
public final class HeaderFooterPainter {

	private final CalcSheet sheet;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;

	public int pageCount;
	public int pageNumber;
	public Canvas canvas;
	public int section;
	public int field;

	public HeaderFooterPainter(CalcSheet sheet, CalcPrintAction owner) {
		this.sheet = sheet;
		paint.setTextSize(11 * com.tf.thinkdroid.common.app.DisplayInfo.dpi / 72);
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The text with its codes filled in. */
	String getShownText() {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '&' || i + 1 >= text.length()) {
				shown.append(c);
				continue;
			}
			char code = text.charAt(++i);
			if (code == '"') {
				// a font name: skipped to its closing quote
				i = text.indexOf('"', i + 1) < 0 ? text.length() : text.indexOf('"', i + 1);
			} else if (Character.isDigit(code)) {
				// a font size
				while (i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
					i++;
				}
			} else if (code == '&') {
				shown.append('&');
			} else if (code == 'P' || code == 'p') {
				shown.append(pageNumber);
			} else if (code == 'N' || code == 'n') {
				shown.append(pageCount);
			} else if (code == 'A' || code == 'a') {
				shown.append(sheet.getName());
			} else if (code == 'D' || code == 'd') {
				shown.append(DateFormat.getDateInstance().format(new Date()));
			} else if (code == 'T' || code == 't') {
				shown.append(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
			}
		}
		return shown.toString();
	}

	/** Draws the part's text at its place in the page's margin. */
	public void draw(Canvas canvas) {
		String shown = getShownText();
		if (shown.length() == 0) {
			return;
		}
		PageSetup setup = sheet.getPageSetup();
		float scale = com.tf.thinkdroid.common.app.DisplayInfo.dpi / 96f;
		float width = paint.measureText(shown);
		float x = field < 0 ? setup.getLeftInset()
				: field == 0 ? (setup.getPaperSize().width - width) / 2 : setup.getPaperSize().width - setup.getRightInset() - width;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = section < 0 ? (float) (SizeUtil.convert(setup.getHeaderMargin(), false) * scale) - fm.ascent
				: (float) (setup.getPaperSize().height - SizeUtil.convert(setup.getFooterMargin(), false) * scale) - fm.descent;
		canvas.drawText(shown, x, y, paint);
	}

	/** Ends the part drawn: the next part is set anew. */
	public void update(Canvas canvas) {
		text = null;
	}
}
