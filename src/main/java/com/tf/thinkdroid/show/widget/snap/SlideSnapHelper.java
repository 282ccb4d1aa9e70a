/*
 * Supplies the slide's snap guides: vertical ones at x 0, half the width and the width, each given
 * 0 and the page height; horizontal ones likewise at y, given 0 and the width.
 */
package com.tf.thinkdroid.show.widget.snap;

import java.awt.Dimension;
import java.util.ArrayList;

import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Snaps to the slide's edges and its centre lines.
 */
public class SlideSnapHelper extends GuideSnapHelper {

	public SlideSnapHelper(SlideView slideView) {
		super(slideView);
	}

	@Override
	ArrayList<Guide> getVerticalGuides(Dimension page) {
		ArrayList<Guide> guides = new ArrayList<Guide>();
		guides.add(new Guide(0, 0, page.height));
		// Integer division rounds the centre down: a width of 101 puts it at 50.
		guides.add(new Guide(page.width / 2, 0, page.height));
		guides.add(new Guide(page.width, 0, page.height));
		return guides;
	}

	@Override
	ArrayList<Guide> getHorizontalGuides(Dimension page) {
		ArrayList<Guide> guides = new ArrayList<Guide>();
		guides.add(new Guide(0, 0, page.width));
		guides.add(new Guide(page.height / 2, 0, page.width));
		guides.add(new Guide(page.height, 0, page.width));
		return guides;
	}
}
