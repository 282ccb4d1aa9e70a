/*
 * Holds a preset dash style name as a raw string, null until setVal is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPresetLineDashProperties extends DrawingMLObject {
	
	private String val = null;
	
	public String getVal() {
		return val;
	}
	
	public final void setVal(String val) {
		this.val = val;
	}
}
