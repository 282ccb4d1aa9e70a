/*
 * Stores the settings of an outer shadow as nullable values: a color choice, blur radius,
 * distance, direction, horizontal and vertical scale and skew, an alignment string and a
 * rotate-with-shape flag. Each value has a plain getter and setter with no checks, so a null from
 * a getter means the value was never set. Any defaulting is left to whatever reads the object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * The outer shadow effect child element of the effectStyle element contains all the color and effect instructions 
 * to be used for rendering the shadow that appears outside the shape. 
 */
public class DrawingMLCTOuterShadowEffect extends DrawingMLObject {

	/**
	 * Color of the shadow, held as a color-choice group; nothing here requires it, so it stays
	 * null when no color was set.
	 */
	private DrawingMLEGColorChoice _EG_ColorChoice = null;

	/**
	 * blurRad and dist use the positive-coordinate type, dir the positive fixed-angle type, sx and
	 * sy percentages and kx and ky fixed angles; this class stores them as given without
	 * converting units.
	 */
	private DrawingMLSTPositiveCoordinate blurRad = null;// ST_PositiveCoordinate
	private DrawingMLSTPositiveCoordinate dist = null;// ST_PositiveCoordinate
	private DrawingMLSTPositiveFixedAngle dir = null; // ST_PositiveFixedAngle
	private DrawingMLSTPercentage sx = null;// ST_Percentage
	private DrawingMLSTPercentage sy = null;// ST_Percentage
	private DrawingMLSTFixedAngle kx = null;// ST_FixedAngle
	private DrawingMLSTFixedAngle ky = null;// ST_FixedAngle 
	/**
	 * Kept as the raw alignment string rather than a typed value, so any string is accepted and
	 * comparisons must match its exact spelling.
	 */
	private String algn = null; // ST_RectAlignment
	/**
	 * Boxed so that an absent value stays null instead of reading as false.
	 */
	private Boolean rotWithShape = null; // ST_Boolean

	public DrawingMLCTOuterShadowEffect() {
	}
	
	public DrawingMLEGColorChoice getColorChoice() {
		return _EG_ColorChoice;
	}

	public final void setColorChoice(DrawingMLEGColorChoice colorChoice) {
		this._EG_ColorChoice = colorChoice;
	}

	public DrawingMLSTPositiveCoordinate getBlurRad() {
		return blurRad;
	}

	public final void setBlurRad(DrawingMLSTPositiveCoordinate blurRad) {
		this.blurRad = blurRad;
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

	public DrawingMLSTPercentage getSx() {
		return sx;
	}

	public final void setSx(DrawingMLSTPercentage sx) {
		this.sx = sx;
	}

	public DrawingMLSTPercentage getSy() {
		return sy;
	}

	public final void setSy(DrawingMLSTPercentage sy) {
		this.sy = sy;
	}

	public DrawingMLSTFixedAngle getKx() {
		return kx;
	}

	public final void setKx(DrawingMLSTFixedAngle kx) {
		this.kx = kx;
	}

	public DrawingMLSTFixedAngle getKy() {
		return ky;
	}

	public final void setKy(DrawingMLSTFixedAngle ky) {
		this.ky = ky;
	}

	public String getAlgn() {
		return algn;
	}

	public final void setAlgn(String algn) {
		this.algn = algn;
	}

	public Boolean getRotWithShape() {
		return rotWithShape;
	}

	public final void setRotWithShape(Boolean rotWithShape) {
		this.rotWithShape = rotWithShape;
	}
}
