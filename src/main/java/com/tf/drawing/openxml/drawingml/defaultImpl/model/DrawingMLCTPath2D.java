/*
 * Models one path of a geometry: an ordered list of path commands, each wrapped in a
 * DrawingMLCTPath2DChoice, plus width, height, fill mode and stroke and extrusion flags. addChoice
 * appends in call order and getChoices iterates in that same order, so commands must be added in
 * drawing order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLCTPath2D extends DrawingMLObject {

	/**
	 * Raw list, but only addChoice adds to it, so every element is a DrawingMLCTPath2DChoice and
	 * callers of getChoices may cast to that type.
	 */
	private ArrayList _CT_Path2DChoices = new ArrayList();
	private DrawingMLSTPositiveCoordinate w = null;
	private DrawingMLSTPositiveCoordinate h = null;
	private String fill= null;//ST_PathFillMode
	private Boolean stroke = null;
	private Boolean extrusionOk = null;
	
	public Iterator getChoices(){
		return _CT_Path2DChoices.iterator();
	}

	public final void addChoice(DrawingMLCTPath2DChoice pathChoice) {
		_CT_Path2DChoices.add(pathChoice);
	}

	public DrawingMLSTPositiveCoordinate getW() {
		return w;
	}

	public final void setW(DrawingMLSTPositiveCoordinate w) {
		this.w = w;
	}

	public DrawingMLSTPositiveCoordinate getH() {
		return h;
	}

	public final void setH(DrawingMLSTPositiveCoordinate h) {
		this.h = h;
	}

	public String getFill() {
		return fill;
	}

	public final void setFill(String fill) {
		this.fill = fill;
	}

	public Boolean getStroke() {
		return stroke;
	}

	public final void setStroke(Boolean stroke) {
		this.stroke = stroke;
	}

	public final void setExtrusionOk(Boolean value) {
		this.extrusionOk = value;
	}
}
