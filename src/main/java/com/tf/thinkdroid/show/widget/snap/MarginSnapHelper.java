package com.tf.thinkdroid.show.widget.snap;

import java.awt.Dimension;
import java.util.ArrayList;

import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Snaps to the slide's margins: lines a sixteenth of the slide's shorter side in from each edge.
 */
public class MarginSnapHelper extends GuideSnapHelper {

	public MarginSnapHelper(SlideView slideView) {
		super(slideView);
	}

	private static int margin(Dimension page) {
		return Math.min(page.width, page.height) / 16;
	}

	@Override
	ArrayList<Guide> getVerticalGuides(Dimension page) {
		int m = margin(page);
		ArrayList<Guide> guides = new ArrayList<Guide>();
		guides.add(new Guide(m, 0, page.height));
		guides.add(new Guide(page.width - m, 0, page.height));
		return guides;
	}

	@Override
	ArrayList<Guide> getHorizontalGuides(Dimension page) {
		int m = margin(page);
		ArrayList<Guide> guides = new ArrayList<Guide>();
		guides.add(new Guide(m, 0, page.width));
		guides.add(new Guide(page.height - m, 0, page.width));
		return guides;
	}
}
