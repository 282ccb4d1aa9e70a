/*
 * Holds a preset shadow: a color choice, the preset name as a raw string, and the shadow's
 * distance and direction as positive-coordinate and positive fixed-angle values. Every field is
 * null until its setter runs, and no setter checks its input.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLCTPresetShadowEffect extends DrawingMLObject{

	/**
	 * Shadow color; it stays null when none was set, so a reader must supply its own color in that
	 * case.
	 */
	private DrawingMLEGColorChoice _EG_ColorChoice = null;
	
	private String prst = null;
	private DrawingMLSTPositiveCoordinate dist = null; //: ST_PositiveCoordinate
	private DrawingMLSTPositiveFixedAngle dir  = null; //: ST_PositiveFixedAngle

	public DrawingMLCTPresetShadowEffect(){
	}

	public DrawingMLEGColorChoice getColorChoice() {
		return _EG_ColorChoice;
	}

	public final void setColorChoice(DrawingMLEGColorChoice colorChoice) {
		this._EG_ColorChoice = colorChoice;
	}

	public String getPrst() {
		return prst;
	}

	public final void setPrst(String prst) {
		this.prst = prst;
	}

	public DrawingMLSTPositiveCoordinate getDist() {
		return dist;
	}

	public final void setDist(DrawingMLSTPositiveCoordinate dist) {
		this.dist = dist;
	}

	public DrawingMLSTPositiveFixedAngle getDir() {
		return dir;
	}

	public final void setDir(DrawingMLSTPositiveFixedAngle dir) {
		this.dir = dir;
	}
}
