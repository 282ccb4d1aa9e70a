package com.tf.thinkdroid.show.widget.snap;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Snaps to the edges and centre lines of the slide's other shapes (the selected ones, which are
 * the ones being moved, are left out).
 */
public class ShapeSnapHelper extends GuideSnapHelper {

	private ShapeContainer shapes;

	public ShapeSnapHelper(SlideView slideView) {
		super(slideView);
	}

	public void setShapes(ShapeContainer shapes) {
		this.shapes = shapes;
	}

	private ArrayList<Rectangle> otherShapeBounds() {
		ArrayList<Rectangle> result = new ArrayList<Rectangle>();
		if (shapes == null) {
			return result;
		}
		Tracker tracker = slideView.getTracker(0);
		Object target = tracker != null ? tracker.getTarget() : null;
		ShapeContainer selected = target instanceof ShapeContainer ? (ShapeContainer) target : null;
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			if (selected != null && selected.containsShape(shape)) {
				continue;
			}
			ShapeBounds bounds = shape.getBounds();
			if (bounds instanceof RectangularBounds) {
				result.add(((RectangularBounds) bounds).getRectangle());
			}
		}
		return result;
	}

	@Override
	ArrayList<Guide> getVerticalGuides(Dimension page) {
		ArrayList<Guide> guides = new ArrayList<Guide>();
		for (Rectangle r : otherShapeBounds()) {
			guides.add(new Guide(r.x, r.y, r.y + r.height));
			guides.add(new Guide(r.x + r.width / 2, r.y, r.y + r.height));
			guides.add(new Guide(r.x + r.width, r.y, r.y + r.height));
		}
		return guides;
	}

	@Override
	ArrayList<Guide> getHorizontalGuides(Dimension page) {
		ArrayList<Guide> guides = new ArrayList<Guide>();
		for (Rectangle r : otherShapeBounds()) {
			guides.add(new Guide(r.y, r.x, r.x + r.width));
			guides.add(new Guide(r.y + r.height / 2, r.x, r.x + r.width));
			guides.add(new Guide(r.y + r.height, r.x, r.x + r.width));
		}
		return guides;
	}
}
