package com.tf.thinkdroid.write.ni.ui;

/**
 * A shape (picture, text box, drawing) of the document, as the engine fills it in: its id and its
 * size in document units, and the extent its line and effects add around it.
 */
public class ShapeInfo {

	public int mId;
	public float mW;
	public float mH;
	public float mExtentW;
	public float mExtentH;

	public ShapeInfo() {
	}

	public ShapeInfo(ShapeInfo other) {
		this.mId = other.mId;
		this.mW = other.mW;
		this.mH = other.mH;
		this.mExtentW = other.mExtentW;
		this.mExtentH = other.mExtentH;
	}
}
