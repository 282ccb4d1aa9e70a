package com.tf.thinkdroid.recognize.gesture.graphic;

/**
 * A point of a gesture stroke with the time it was drawn at (milliseconds).
 */
public final class GesturePoint {

	public final float x;

	public final float y;

	public final long time;

	public GesturePoint(float x, float y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
	}
}
