/*
 * Collects the settings of a polar adjust handle: its position, the references for radius and
 * angle, and the minimum and maximum for each. The setters store values exactly as given without
 * range checks, so a minimum larger than its maximum is kept as is.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

public class DrawingMLCTPolarAdjustHandle extends DrawingMLObject{

	private DrawingMLCTAdjPoint2D pos = null;
	/**
	 * gdRefR and gdRefAng are kept as plain strings; nothing here resolves or validates them.
	 */
	private String 	gdRefR = null;
	private DrawingMLSTAdjCoordinate minR = null;
	private DrawingMLSTAdjCoordinate maxR = null;
	private String 	gdRefAng      = null;
	private DrawingMLSTAdjAngle	minAng = null;
	private DrawingMLSTAdjAngle	maxAng = null;

	public final void setPos(DrawingMLCTAdjPoint2D pos) {
		this.pos = pos;
	}

	public final void setGdRefR(String gdRefR) {
		this.gdRefR = gdRefR;
	}

	public final void setMinR(DrawingMLSTAdjCoordinate minR) {
		this.minR = minR;
	}

	public final void setMaxR(DrawingMLSTAdjCoordinate maxR) {
		this.maxR = maxR;
	}

	public final void setGdRefAng(String gdRefAng) {
		this.gdRefAng = gdRefAng;
	}

	public final void setMinAng(DrawingMLSTAdjAngle minAng) {
		this.minAng = minAng;
	}

	public final void setMaxAng(DrawingMLSTAdjAngle maxAng) {
		this.maxAng = maxAng;
	}
}
