package com.tf.thinkdroid.show.action;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.ShapeUtils;

import java.awt.Rectangle;

/**
 * Grouping and ungrouping of the shapes of a slide.
 */
public final class GroupActions {

	private GroupActions() {
	}

	/**
	 * Takes the children out of the group: each gets its place on the slide (its rectangle
	 * within the group's), the container as its container, and the group is left empty. The
	 * group itself is not removed from the container.
	 *
	 * @return the former children, in the group's order
	 */
	public static ShapeRange ungroup(GroupShape group, DrawingContainer container) {
		ShapeRange children = new ShapeRange();
		Rectangle groupRect = ShapeUtils.getBounds(group);
		for (int i = 0; i < group.getChildCount(); i++) {
			IShape child = group.getChild(i);
			Rectangle rect = group.getChildRectangle(child, groupRect);
			child.setBounds(new RectangularBounds(rect));
			child.setContainer(container);
			children.add(child);
		}
		group.setChildren(new ShapeRange());
		return children;
	}
}
