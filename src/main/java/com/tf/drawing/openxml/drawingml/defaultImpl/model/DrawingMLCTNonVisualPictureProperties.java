/*
 * Holds non-visual picture properties: a picture-locking object behind a getter and setter, plus
 * an extension list and a preferRelativeResize flag that callers read and write directly as public
 * fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTNonVisualPictureProperties extends DrawingMLObject {

	private DrawingMLCTPictureLocking   picLocks = null; //a:CT_PictureLocking
	public DrawingMLCTOfficeArtExtensionList extLst = null; //a:CT_OfficeArtExtensionList 
	public Boolean                      preferRelativeResize = null;

	public DrawingMLCTNonVisualPictureProperties(){
	}

	public DrawingMLCTPictureLocking getPicLocks() {
		return picLocks;
	}

	public final void setPicLocks(DrawingMLCTPictureLocking picLocks) {
		this.picLocks = picLocks;
	}
}
