/*
 * Holds one stroke as its own copy of a list of GesturePoint objects together with the point count
 * taken at construction. The constructor also walks consecutive points, growing a bounding
 * rectangle and measuring each segment length.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

import android.graphics.RectF;

import java.util.ArrayList;

public final class GestureStroke implements Cloneable {
	
	private final ArrayList points;
	
	private int pointCount;
	
	public GestureStroke(ArrayList arrayList) {

		// ArrayList.clone is shallow: later changes to the caller's list do not reach this stroke,
		// but the GesturePoint objects are shared.
		points = (ArrayList) arrayList.clone();
		pointCount = points.size();
		
		RectF rectF = null;
		GesturePoint previousPoint;
		GesturePoint gesturePoint;
		
		float distance = 0;
		
		for(int i = 0; i < pointCount; i ++ ) {
			gesturePoint = (GesturePoint) points.get(i);
			
			// The first point seeds a zero-size rectangle; each later point is measured against
			// its predecessor and merged in with union.
			if(rectF == null) {
				rectF = new RectF();
				rectF.top = gesturePoint.y;
				rectF.left = gesturePoint.x;
				rectF.right = gesturePoint.x;
				rectF.bottom = gesturePoint.y;
			} else {
				float deltaX;
				float deltaY;
				
				previousPoint = (GesturePoint) points.get(i -1);
				deltaX = gesturePoint.x - previousPoint.x;
				deltaY = gesturePoint.y - previousPoint.y;
				
				distance = (float) Math.sqrt(Math.pow(deltaX,2) + Math.pow(deltaY, 2));
				rectF.union(gesturePoint.x, gesturePoint.y);
			}
		}
	}
	
	public final ArrayList getPoints() {
		return points;
	}
	
	public final int getPointCount() {
		return pointCount;
	}
	
	/**
	 * The copy is built through the constructor, so it gets a new list over the same point objects
	 * and a recomputed count.
	 */
	public final Object clone() throws CloneNotSupportedException {
		super.clone();
		return new GestureStroke(points);
	}

}
