package com.tf.thinkdroid.calc.util;

import android.graphics.Rect;

import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;

/**
 * Rectangles between the sheet's pixels (from its first cell) and the book view's pixels.
 */
public final class RectUtils {

	private RectUtils() {
	}

	/** The sheet rectangle where the book view shows it now (scrolled). */
	public static Rect toViewRect(BookView bookView, Rect modelRect) {
		ShapeRectCalculator model = bookView.getLayoutModel();
		return new Rect(model.toViewX(modelRect.left), model.toViewY(modelRect.top), model.toViewX(modelRect.right),
				model.toViewY(modelRect.bottom));
	}
}
