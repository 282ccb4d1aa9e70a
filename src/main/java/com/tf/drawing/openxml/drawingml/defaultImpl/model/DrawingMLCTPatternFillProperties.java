/*
 * Holds a pattern fill: the foreground and background colors and the preset pattern name as a raw
 * string. Each is null until set, and what the preset string means is left to whoever draws the
 * fill.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPatternFillProperties extends DrawingMLObject {

	private DrawingMLCTColor fgClr = null;
	private DrawingMLCTColor bgClr = null;
	private String prst = null;
	
	public DrawingMLCTColor getFgClr() {
		return fgClr;
	}

	public final void setFgClr(DrawingMLCTColor fgClr) {
		this.fgClr = fgClr;
	}

	public DrawingMLCTColor getBgClr() {
		return bgClr;
	}

	public final void setBgClr(DrawingMLCTColor bgClr) {
		this.bgClr = bgClr;
	}

	public String getPrst() {
		return prst;
	}

	public final void setPrst(String prst) {
		this.prst = prst;
	}
}
