package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

import com.tf.drawing.ShapeContainer;

import java.util.ArrayList;

/**
 * What a bounds tracker asks of the document under it: where the shapes are, which one is at a
 * point, and how to apply a move, a resize or a rotation the user made.
 */
public interface TrackListener {

	void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds);

	void onRotationChanged(Object shape, float oldRotation, float newRotation);

	/** oldItems and newItems hold one {@link TrackItem} per shape, in the container's order. */
	void resizeShapes(ShapeContainer shapes, ArrayList oldItems, ArrayList newItems);

	/** oldItems and newItems hold one {@link TrackItem} per shape, in the container's order. */
	void rotateShapes(ShapeContainer shapes, ArrayList oldItems, ArrayList newItems);

	/** The topmost shape at the view point, or null. */
	Object findShapeAt(float x, float y);

	/** The shape's bounds in view pixels. */
	RectF getShapeBounds(Object shape);

	/** The shape's rotation as shown, in degrees. */
	float getShapeRotation(Object shape);

	boolean isRotatationChangeable(Object shape);
}
