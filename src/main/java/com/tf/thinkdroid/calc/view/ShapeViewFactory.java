package com.tf.thinkdroid.calc.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.PlainShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.TextShapeRenderer;

/**
 * Makes the drawer of a sheet's shape: shapes with a text box get a text shape renderer, the others a
 * plain one.
 */
public class ShapeViewFactory {

	public ShapeViewFactory(Object context) {
	}

	public ShapeDrawer createRenderer(IShape shape) {
		if (shape.getClientTextbox() != null) {
			return new TextShapeRenderer(shape);
		}
		return new PlainShapeRenderer(shape);
	}
}
