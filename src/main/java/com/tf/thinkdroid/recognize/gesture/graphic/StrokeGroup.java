/*
 * Holds a shallow copy of a list of strokes together with an origin and a Paint. The count is
 * fixed at construction, and clone rebuilds the group through the constructor, so each copy gets
 * its own list that shares the stroke objects.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

import android.graphics.Paint;

import java.util.ArrayList;

public final class StrokeGroup implements Cloneable {

	private final ArrayList strokes;
	
	private final int count;
	
	private Paint paint;
	
	private int originX;
	
	private int originY;
	
	public StrokeGroup(ArrayList list, int x, int y) {
		paint = new Paint();
		strokes = (ArrayList) list.clone();
		count = strokes.size();
		originX = x;
		originY = y;
	}
	
	public final ArrayList getStrokes() {
		return strokes;
	}
	
	public final Object clone() throws CloneNotSupportedException {
		super.clone();

		return new StrokeGroup(
				strokes,
				originX,
				originY);
	}
	

}
