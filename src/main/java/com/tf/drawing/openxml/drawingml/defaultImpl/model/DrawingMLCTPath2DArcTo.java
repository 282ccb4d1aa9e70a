/*
 * Holds the four values of an arc command: width and height radii as adjustable coordinates, and
 * start and sweep angles as adjustable angles. Each value is null until its setter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

public class DrawingMLCTPath2DArcTo extends DrawingMLObject{

	private DrawingMLSTAdjCoordinate wR = null;
	private DrawingMLSTAdjCoordinate hR = null;
	/**
	 * stAng gives where the arc starts and swAng how far it sweeps from there; no setter checks
	 * their range.
	 */
	private DrawingMLSTAdjAngle 	 stAng = null;
	private DrawingMLSTAdjAngle 	 swAng = null;

	public DrawingMLSTAdjCoordinate getWR() {
		return wR;
	}

	public final void setWR(DrawingMLSTAdjCoordinate wR) {
		this.wR = wR;
	}

	public DrawingMLSTAdjCoordinate getHR() {
		return hR;
	}

	public final void setHR(DrawingMLSTAdjCoordinate hR) {
		this.hR = hR;
	}

	public DrawingMLSTAdjAngle getStAng() {
		return stAng;
	}

	public final void setStAng(DrawingMLSTAdjAngle stAng) {
		this.stAng = stAng;
	}

	public DrawingMLSTAdjAngle getSwAng() {
		return swAng;
	}

	public final void setSwAng(DrawingMLSTAdjAngle swAng) {
		this.swAng = swAng;
	}
}
