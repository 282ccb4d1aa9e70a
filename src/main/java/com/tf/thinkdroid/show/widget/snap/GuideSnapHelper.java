package com.tf.thinkdroid.show.widget.snap;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Snaps to a set of vertical and horizontal guides on the page, each within the reach of 60
 * screen pixels at the slide view's zoom.
 */
abstract class GuideSnapHelper implements SnapProvider {

	/** A guide: a line at pos (document units) from start to end across the other axis. */
	static final class Guide {
		final int pos;
		final int start;
		final int end;

		Guide(int pos, int start, int end) {
			this.pos = pos;
			this.start = start;
			this.end = end;
		}
	}

	final SlideView slideView;
	private final HashMap<SnapCandidate, Integer> candidates = new HashMap<SnapCandidate, Integer>();

	GuideSnapHelper(SlideView slideView) {
		this.slideView = slideView;
	}

	final Dimension getPageSize() {
		return slideView.getDocument().getPageSetup().getSlideSize();
	}

	/** The vertical guides: lines at an x position. */
	abstract ArrayList<Guide> getVerticalGuides(Dimension page);

	/** The horizontal guides: lines at a y position. */
	abstract ArrayList<Guide> getHorizontalGuides(Dimension page);

	@Override
	public Point snap(Point point) {
		candidates.clear();
		Dimension page = getPageSize();
		if (page == null || page.width <= 0 || page.height <= 0) {
			return null;
		}
		int reach = Math.round(60.0F / slideView.getZoom());
		Point result = new Point(point);
		boolean snapped = false;
		Guide best = nearest(getVerticalGuides(page), point.x, reach);
		if (best != null) {
			result.x = best.pos;
			candidates.put(new SnapCandidate(1, (double) best.pos / page.width, (double) best.start / page.height,
					(double) best.end / page.height), Math.abs(best.pos - point.x));
			snapped = true;
		}
		best = nearest(getHorizontalGuides(page), point.y, reach);
		if (best != null) {
			result.y = best.pos;
			candidates.put(new SnapCandidate(0, (double) best.pos / page.height, (double) best.start / page.width,
					(double) best.end / page.width), Math.abs(best.pos - point.y));
			snapped = true;
		}
		return snapped ? result : null;
	}

	private static Guide nearest(ArrayList<Guide> guides, int value, int reach) {
		Guide best = null;
		int bestDistance = reach + 1;
		for (Guide guide : guides) {
			int distance = Math.abs(guide.pos - value);
			if (distance < bestDistance) {
				best = guide;
				bestDistance = distance;
			}
		}
		return best;
	}

	@Override
	public HashMap<SnapCandidate, Integer> getCandidates() {
		return candidates;
	}
}
