/*
 * Holds one sheet's page setup as plain fields with defaults, each read or written by a one-line
 * accessor that keeps values as given, with no range checks. Margins are in points, and PageSetup
 * and PrintFormat read these values to size pages in pixels and in points.
 */
package com.tf.cvcalc.doc;

/**
 * The page setup of a sheet: paper, scale, orientation, margins (in points).
 */
public class PrintInfo {

	/**
	 * Paper kind number, 1 by default; PageSetup and PrintFormat read any number outside their
	 * paper table as 1.
	 */
	private short paperSize = 1;
	/**
	 * Percent, where 100 prints at full size; the fit counts that follow are pages across and
	 * down, one each by default.
	 */
	private int scale = 100;
	private short fitToWidth = 1;
	private short fitToHeight = 1;
	private boolean landscape;
	private short horizontalDpi;
	private short verticalDpi;
	/**
	 * One copy, in color, unless set otherwise.
	 */
	private short copies = 1;
	private boolean blackAndWhite;
	/**
	 * Defaults are inches times 72: 0.7 in gives 50.4 pt left and right, and 0.75 in gives 54 pt
	 * top and bottom.
	 */
	private double leftMargin = 0.7 * 72, rightMargin = 0.7 * 72, topMargin = 0.75 * 72, bottomMargin = 0.75 * 72;
	/**
	 * Both 0.3 in, which is 21.6 pt.
	 */
	private double headerMargin = 0.3 * 72, footerMargin = 0.3 * 72;
	/**
	 * All false by default; PrintFormat packs printGridLines and printHeadings into option bits 1
	 * and 2.
	 */
	private boolean printGridLines, printHeadings, horizontallyCentered, verticallyCentered, fitToPage;
	private boolean draft, overThenDown;
	/** How errors print: 0 as shown, 1024 blank, 2048 as dashes, 3072 as #N/A. */
	private short errorsMode;
	/** How comments print: 0 not, 4096 as shown, 8192 at the end. */
	private short cellCommentsMode;
	/** The number of the first page. */
	public int firstPageNumber = 1;

	/**
	 * Setters store whatever they get, so setScale(0) or a negative margin is kept as is and
	 * reaches PageSetup's pixel conversion unchanged.
	 */
	public void setPaperSize(short v) { paperSize = v; }
	public short getPaperSize() { return paperSize; }
	public void setScale(int v) { scale = v; }
	public int getScale() { return scale; }
	public void setFitToWidth(short v) { fitToWidth = v; }
	public void setFitToHeight(short v) { fitToHeight = v; }
	public void setLandscape(boolean v) { landscape = v; }
	public boolean isLandscape() { return landscape; }
	public void setHorizontalDpi(short v) { horizontalDpi = v; }
	public void setVerticalDpi(short v) { verticalDpi = v; }
	public void setCopies(short v) { copies = v; }
	public void setBlackAndWhite(boolean v) { blackAndWhite = v; }
	public void setLeftMargin(double v) { leftMargin = v; }
	public double getLeftMargin() { return leftMargin; }
	public void setRightMargin(double v) { rightMargin = v; }
	public double getRightMargin() { return rightMargin; }
	public void setTopMargin(double v) { topMargin = v; }
	public double getTopMargin() { return topMargin; }
	public void setBottomMargin(double v) { bottomMargin = v; }
	public double getBottomMargin() { return bottomMargin; }
	public void setHeaderMargin(double v) { headerMargin = v; }
	public void setFooterMargin(double v) { footerMargin = v; }
	public double getHeaderMargin() { return headerMargin; }
	public double getFooterMargin() { return footerMargin; }
	public short getFitToWidth() { return fitToWidth; }
	public short getFitToHeight() { return fitToHeight; }
	public short getCopies() { return copies; }
	public boolean isBlackAndWhite() { return blackAndWhite; }
	public void setPrintGridLines(boolean v) { printGridLines = v; }
	public boolean isPrintGridLines() { return printGridLines; }
	public void setPrintHeadings(boolean v) { printHeadings = v; }
	public boolean isPrintHeadings() { return printHeadings; }
	public void setHorizontallyCentered(boolean v) { horizontallyCentered = v; }
	public boolean isHorizontallyCentered() { return horizontallyCentered; }
	public void setVerticallyCentered(boolean v) { verticallyCentered = v; }
	public boolean isVerticallyCentered() { return verticallyCentered; }
	public void setFitToPage(boolean v) { fitToPage = v; }
	public boolean isFitToPage() { return fitToPage; }
	public void setDraft(boolean v) { draft = v; }
	public boolean isDraft() { return draft; }
	public void setOverThenDown(boolean v) { overThenDown = v; }
	public boolean isOverThenDown() { return overThenDown; }
	public void setErrorsMode(short v) { errorsMode = v; }
	public short getErrorsMode() { return errorsMode; }
	public void setCellCommentsMode(short v) { cellCommentsMode = v; }
	public short getCellCommentsMode() { return cellCommentsMode; }
}
