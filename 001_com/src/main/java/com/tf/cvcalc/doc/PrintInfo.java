package com.tf.cvcalc.doc;

/**
 * The page setup of a sheet: paper, scale, orientation, margins (in points).
 */
public class PrintInfo {

	private short paperSize = 1;
	private int scale = 100;
	private short fitToWidth = 1;
	private short fitToHeight = 1;
	private boolean landscape;
	private short horizontalDpi;
	private short verticalDpi;
	private short copies = 1;
	private boolean blackAndWhite;
	private double leftMargin = 0.7 * 72, rightMargin = 0.7 * 72, topMargin = 0.75 * 72, bottomMargin = 0.75 * 72;
	private double headerMargin = 0.3 * 72, footerMargin = 0.3 * 72;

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
}
