package com.tf.thinkdroid.show.widget.snap;

import java.awt.Point;
import java.util.HashMap;

/**
 * Gives the point, in document units, that a dragged point snaps to, and the guides it snapped
 * to with their distance from the point.
 */
public interface SnapProvider {

	/** The point with x and/or y moved onto the nearest guide in reach; null when none is. */
	Point snap(Point point);

	/** The guides the last {@link #snap} used, each with its distance in document units. */
	HashMap<SnapCandidate, Integer> getCandidates();
}
