package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.calcchart.view.filter.xls.AndroidChartImageHelper;
import com.tf.thinkdroid.drawing.view.DrawableShape;
import com.tf.thinkdroid.drawing.view.GroupDrawableShape;
import com.tf.thinkdroid.drawing.view.PlainShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.TextShapeRenderer;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Hands the slide renderer the drawer of each shape: shapes with a text box get a drawer whose
 * text is laid out by the presentation's own text drawer ({@link TextboxDrawer}), the others a
 * plain shape drawer, a chart's shape the spreadsheet's chart drawer. While a slide is edited the text of the shape being edited is drawn by the
 * editor, so the renderer asks for every drawer again on each pass.
 */
public class DrawerManager {

	final Context context;

	final TextboxDrawer textDrawer;

	public DrawerManager(Context context) {
		this.context = context;
		this.textDrawer = new TextboxDrawer(context);
	}

	/**
	 * The drawer of shape. drawAll and edit are the renderer's pass flags; both kinds of pass draw
	 * a shape the same way.
	 */
	public ShapeDrawer getDrawer(IShape shape, boolean drawAll, boolean edit) {
		if (shape == null) {
			return null;
		}
		if (shape instanceof ShowTableShape) {
			return new TableShapeRenderer((ShowTableShape) shape, context);
		}
		if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isChart()) {
			return new ChartDrawer(((ChartObject) ((CVHostControlShape) shape).getHostedObject()).chartData);
		}
		if (shape.getClientTextbox() != null) {
			return new TextDrawer(shape, textDrawer);
		}
		if (shape instanceof GroupShape) {
			return new GroupDrawer((GroupShape) shape, drawAll, edit);
		}
		return new PlainShapeRenderer(shape);
	}

	/** A group's drawer: the group lays its shapes out, and each is drawn with the drawer it gets. */
	final class GroupDrawer extends GroupDrawableShape {

		private final boolean drawAll;
		private final boolean edit;

		GroupDrawer(GroupShape group, boolean drawAll, boolean edit) {
			super(group);
			this.drawAll = drawAll;
			this.edit = edit;
		}

		@Override
		public void draw(Canvas canvas, Rect org, RectF rendererRect, float scale) {
			for (DrawableShape child : getChildren()) {
				Rectangle b = child.getBounds(false);
				ShapeDrawer drawer = getDrawer(child.getModel(), drawAll, edit);
				if (drawer != null) {
					drawer.draw(canvas, new Rect(b.x, b.y, b.x + b.width, b.y + b.height),
							new RectF(b.x, b.y, b.x + b.width, b.y + b.height));
				}
			}
		}
	}

	/** A chart's drawer: the chart filling the shape's rectangle. */
	static final class ChartDrawer implements ShapeDrawer {

		private final ChartDoc chart;

		ChartDrawer(ChartDoc chart) {
			this.chart = chart;
		}

		@Override
		public void draw(Canvas canvas, Rect org, RectF ratio) {
			int save = canvas.save();
			canvas.translate(ratio.left, ratio.top);
			AndroidChartImageHelper.draw(canvas, chart, Math.round(ratio.width()), Math.round(ratio.height()));
			canvas.restoreToCount(save);
		}

		@Override
		public void draw(Canvas canvas, Rect bounds, float alpha) {
			draw(canvas, bounds, new RectF(bounds));
		}
	}

	/** A text shape's drawer that reports the element rectangles its text drawer gathered. */
	static final class TextDrawer extends TextShapeRenderer implements ExtraDataDrawer {

		private final TextboxDrawer textDrawer;

		TextDrawer(IShape shape, TextboxDrawer textDrawer) {
			super(shape, textDrawer);
			this.textDrawer = textDrawer;
		}

		@Override
		public HashMap getExtraData() {
			return textDrawer.elementRects;
		}
	}
}
