/*
 * Stands in for the pen gesture SDK's gesture (com.jaldevex.pen.core, a vendor SDK that can't be
 * had here): it holds the points of the strokes added since the last reset.
 */
package com.jaldevex.pen.core;

import java.util.ArrayList;

public class PenGesture {

	/** Per stroke, its points as x, y, time triples. */
	final ArrayList<ArrayList<float[]>> strokes = new ArrayList<ArrayList<float[]>>();

	private ArrayList<float[]> stroke = new ArrayList<float[]>();

	public void addPoint(float x, float y, long time) {
		stroke.add(new float[] { x, y, time });
	}

	public void endStroke() {
		strokes.add(stroke);
		stroke = new ArrayList<float[]>();
	}

	public void reset() {
		strokes.clear();
		stroke = new ArrayList<float[]>();
	}
}
