package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichString;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.view.filter.xls.AndroidChartImageHelper;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.DrawableShape;
import com.tf.thinkdroid.drawing.view.DrawableShapeFactory;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.TextShapeRenderer;

import java.awt.Rectangle;

/**
 * The shape layer of a sheet: draws the sheet's shapes (through the drawing part's renderers, a
 * shape's text box centred in it) and charts (through {@link AndroidChartImageHelper}) over the
 * cells of a render context, each in the rectangle of the cells it is anchored to.
 */
public class ShapeRenderer implements ShapeTextRenderer {

	/** The size of what is drawn, in pixels. */
	public int contentWidth;
	public int contentHeight;

	private final ShapeViewFactory factory = new ShapeViewFactory(null);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ShapeRectCalculator calculator;
	private boolean printing;
	private int width;
	private int height;

	/** @param pane the pane drawn (3: the scrolling cells) */
	public ShapeRenderer(CalcViewerActivity activity, int pane) {
		textPaint.setColor(Color.BLACK);
	}

	public void setPrinting(boolean printing) {
		this.printing = printing;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setRectCalculator(ShapeRectCalculator calculator) {
		this.calculator = calculator;
	}

	public void draw(Canvas canvas, RenderContext context, boolean highlight) {
		CalcSheet sheet = context.sheet;
		ShapeRectCalculator model = calculator != null ? calculator : context.calculator;
		if (sheet == null || model == null) {
			return;
		}
		int dx = context.columnOffset - model.getColumnLeft(context.firstColumn, false);
		int dy = context.rowOffset - model.getRowTop(context.firstRow, false);
		contentWidth = 0;
		contentHeight = 0;
		ShapeList shapes = sheet.getShapeContainer();
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.get(i);
			if (shape.isHidden()) {
				continue;
			}
			Rectangle r = model.getShapeBounds(shape, false);
			Rect rect = new Rect(r.x + dx, r.y + dy, r.x + r.width + dx, r.y + r.height + dy);
			if (shows(rect)) {
				if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isChart()) {
					drawChart(canvas, ((ChartObject) ((CVHostControlShape) shape).getHostedObject()).chartData, rect);
				} else {
					drawShape(canvas, shape, rect, model.zoom);
				}
			}
		}
		for (ChartDoc chart : sheet.getCharts()) {
			// as a shape's, a chart's anchor ends at its last cell's top left
			CellRange a = chart.getAnchor();
			Rect rect = new Rect(model.getColumnLeft(a.getFirstCol(), false) + dx, model.getRowTop(a.getFirstRow(), false) + dy,
					model.getColumnLeft(a.getLastCol(), false) + dx, model.getRowTop(a.getLastRow(), false) + dy);
			if (shows(rect)) {
				drawChart(canvas, chart, rect);
			}
		}
	}

	/** Whether a rectangle is (partly) on the canvas, and counts it into the content's size. */
	private boolean shows(Rect rect) {
		contentWidth = Math.max(contentWidth, rect.right);
		contentHeight = Math.max(contentHeight, rect.bottom);
		return !rect.isEmpty() && (width <= 0 || Rect.intersects(rect, new Rect(0, 0, width, height)));
	}

	private void drawShape(Canvas canvas, IShape shape, Rect rect, float zoom) {
		if (shape instanceof GroupShape) {
			DrawableShape group = DrawableShapeFactory.create(shape);
			group.setBounds(new Rectangle(rect.left, rect.top, rect.width(), rect.height()));
			group.layout();
			group.draw(canvas, rect, new RectF(rect), zoom);
			return;
		}
		ShapeDrawer drawer = factory.createRenderer(shape);
		if (drawer instanceof TextShapeRenderer) {
			((TextShapeRenderer) drawer).setShapeTextRenderer(this);
		}
		drawer.draw(canvas, rect, 1f);
	}

	private static void drawChart(Canvas canvas, ChartDoc chart, Rect rect) {
		if (chart == null) {
			return;
		}
		canvas.save();
		canvas.clipRect(rect);
		canvas.translate(rect.left, rect.top);
		AndroidChartImageHelper.draw(canvas, chart, rect.width(), rect.height());
		canvas.restore();
	}

	/** Draws a sheet shape's text box: its text centred in the shape, broken at spaces to fit. */
	@Override
	public void drawShape(Canvas canvas, IShape shape, float width, float height) {
		if (!(shape.getClientTextbox() instanceof RichString)) {
			return;
		}
		textPaint.setTextSize(Math.max(8, Math.min(height / 3, 15)));
		PaintUtils.drawLines(canvas, textPaint, new String[] {((RichString) shape.getClientTextbox()).text}, null, 1f,
				0, 0, PaintUtils.ALIGN_CENTER, PaintUtils.VALIGN_CENTER, 0, 0, (int) width, (int) height, true, false);
	}
}
