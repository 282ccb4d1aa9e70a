package com.tf.cvcalc.doc;

/**
 * The page setup of a sheet as exporting reads it: the paper kinds by number, the page's size and
 * what is printed besides the cells (bit 1 the grid lines, bit 2 the row and column headings).
 */
public class PrintFormat extends PageSetup {

	/** The paper kinds' sizes (portrait), by the print info's paper number. */
	public static final PaperSize[] PAPER_SIZES = new PaperSize[PAPER.length];

	static {
		for (int i = 0; i < PAPER.length; i++) {
			PAPER_SIZES[i] = new PaperSize(PAPER[i][0] * 72, PAPER[i][1] * 72);
		}
	}

	public PrintFormat(CalcSheet sheet) {
		super(sheet);
	}

	public int getPaperSizeIndex() {
		int kind = info.getPaperSize();
		return kind >= 0 && kind < PAPER_SIZES.length ? kind : 1;
	}

	/** The page's size in pixels. */
	public java.awt.Dimension getPageSize() {
		return getPaperSize();
	}

	/** The paper's size in points, turned for landscape. */
	public double getPaperWidth() {
		PaperSize size = PAPER_SIZES[getPaperSizeIndex()];
		return isLandscape() ? size.height : size.width;
	}

	public double getPaperHeight() {
		PaperSize size = PAPER_SIZES[getPaperSizeIndex()];
		return isLandscape() ? size.width : size.height;
	}

	public boolean isLandscape() {
		return info.isLandscape();
	}

	public int getOptions() {
		return (info.isPrintGridLines() ? 1 : 0) | (info.isPrintHeadings() ? 2 : 0);
	}
}
