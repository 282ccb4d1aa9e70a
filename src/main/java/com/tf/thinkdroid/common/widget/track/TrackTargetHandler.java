package com.tf.thinkdroid.common.widget.track;

import com.tf.drawing.ShapeContainer;

/**
 * A tracker whose target is a set of shapes: it is given a new selection to frame (applyTarget)
 * and told when the selection it frames changed (onTargetUpdate: moved, resized, shapes added),
 * and when another selection was framed (onTargetChange).
 */
public interface TrackTargetHandler extends TargetChangeListener {

	void applyTarget(ShapeContainer target);

	void onTargetUpdate(ShapeContainer target);
}
