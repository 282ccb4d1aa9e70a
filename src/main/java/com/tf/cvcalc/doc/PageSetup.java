package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.filter.HeaderFooter;
import com.tf.thinkdroid.common.app.DisplayInfo;

import java.awt.Dimension;

/**
 * The page setup of a sheet as printing reads it, over the sheet's print info: the paper, the
 * margins and the sizes in pixels of the display's density (DisplayInfo.dpi), the scale, the fit to
 * pages, the page order and the header and footer.
 */
public class PageSetup {

	/** The sizes of the paper kinds (the print info's numbers 1..13) in inches; others are Letter. */
	static final double[][] PAPER = {{8.5, 11}, {8.5, 11}, {8.5, 11}, {11, 17}, {17, 11}, {8.5, 14},
			{5.5, 8.5}, {7.25, 10.5}, {11.69, 16.54}, {8.27, 11.69}, {8.27, 11.69}, {5.83, 8.27}, {9.84, 13.9},
			{7.17, 10.12}};

	final PrintInfo info;

	/** Flags of the setup (none are set here). */
	public int flags;
	/** The header and the footer of the pages, or null for none. */
	public com.tf.cvcalc.doc.HeaderFooter header;
	public com.tf.cvcalc.doc.HeaderFooter footer;

	public PageSetup(CalcSheet sheet) {
		this.info = sheet.getPrintInfo();
		header = com.tf.cvcalc.doc.HeaderFooter.parse(sheet.getHeaderFooter((byte) 0, false));
		footer = com.tf.cvcalc.doc.HeaderFooter.parse(sheet.getHeaderFooter((byte) 1, false));
	}

	private static int pixels(double points) {
		return (int) Math.round(points * DisplayInfo.dpi / 72);
	}

	public boolean isFitToPage() {
		return info.isFitToPage();
	}

	/** The scale in percent. */
	public int getScale() {
		return info.getScale();
	}

	public void setScale(int percent) {
		info.setScale(percent);
	}

	/** The count of pages the sheet is fitted to across (0: any). */
	public short getFitWidth() {
		return info.getFitToWidth();
	}

	public short getFitHeight() {
		return info.getFitToHeight();
	}

	public boolean isOverThenDown() {
		return info.isOverThenDown();
	}

	/** The paper's size in pixels, turned for landscape. */
	public Dimension getPaperSize() {
		int kind = info.getPaperSize();
		double[] inches = PAPER[kind >= 0 && kind < PAPER.length ? kind : 1];
		Dimension size = new Dimension(pixels(inches[0] * 72), pixels(inches[1] * 72));
		return info.isLandscape() ? new Dimension(size.height, size.width) : size;
	}

	/** The margins in points. */
	public double getLeftMargin() {
		return info.getLeftMargin();
	}

	public double getRightMargin() {
		return info.getRightMargin();
	}

	public double getTopMargin() {
		return info.getTopMargin();
	}

	public double getBottomMargin() {
		return info.getBottomMargin();
	}

	public double getHeaderMargin() {
		return info.getHeaderMargin();
	}

	public double getFooterMargin() {
		return info.getFooterMargin();
	}

	/** The margins in pixels. */
	public int getLeftInset() {
		return pixels(info.getLeftMargin());
	}

	public int getRightInset() {
		return pixels(info.getRightMargin());
	}

	public int getTopInset() {
		return pixels(info.getTopMargin());
	}

	public int getBottomInset() {
		return pixels(info.getBottomMargin());
	}

	/** The size of the paper inside the margins, in pixels. */
	public double getPrintableWidth() {
		return getPaperSize().width - getLeftInset() - getRightInset();
	}

	public double getPrintableHeight() {
		return getPaperSize().height - getTopInset() - getBottomInset();
	}

	/**
	 * Pixels per unit of the sheet's sizes: of a column width in pixels of 96 to the inch, of a row
	 * height in points.
	 */
	public float[] getScaleFactors() {
		return new float[] {DisplayInfo.dpi / 96f, DisplayInfo.dpi / 72f};
	}
}
