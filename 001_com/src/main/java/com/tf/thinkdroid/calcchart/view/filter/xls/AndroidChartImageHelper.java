package com.tf.thinkdroid.calcchart.view.filter.xls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.spreadsheet.dex.ChartImageHelper;
import com.tf.spreadsheet.doc.format.ColorPalette;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a chart of a sheet into a PNG picture on Android, as ChartImageUtil asks for it by name:
 * the title, a legend at the right, and the series' values as columns, bars, lines, areas or a
 * pie. Series are filled with the palette's chart fill colors (indexes 24..31) and lines drawn in
 * its chart line colors (32..39), as spreadsheets color them by default.
 */
public class AndroidChartImageHelper implements ChartImageHelper {

	private static final AndroidChartImageHelper INSTANCE = new AndroidChartImageHelper();

	public static AndroidChartImageHelper getInstance() {
		return INSTANCE;
	}

	@Override
	public byte[] makeByteArrayOfChartImage(ChartObject chart, ChartDoc data, int width, int height) {
		if (data == null || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try {
			draw(new Canvas(bitmap), data, width, height);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		} finally {
			bitmap.recycle();
		}
	}

	/** The fill color of the i-th series (or pie slice). */
	static int fillColor(int i) {
		return 0xFF000000 | ColorPalette.COLORS[16 + i % 8];
	}

	/** The line color of the i-th series. */
	static int lineColor(int i) {
		return 0xFF000000 | ColorPalette.COLORS[24 + i % 8];
	}

	/** Draws the chart into the canvas from its origin, width by height. */
	public static void draw(Canvas canvas, ChartDoc data, int width, int height) {
		canvas.drawColor(Color.WHITE);
		float margin = Math.max(4, Math.min(width, height) / 25f);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.BLACK);
		text.setTextSize(Math.max(8, Math.min(width, height) / 18f));
		float lineHeight = text.getFontSpacing();

		float top = margin;
		if (data.getTitle() != null) {
			text.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(data.getTitle(), width / 2f, top - text.ascent(), text);
			text.setTextAlign(Paint.Align.LEFT);
			top += lineHeight * 1.5f;
		}

		List<ChartDoc.Series> series = data.getSeries();
		List<double[]> values = new ArrayList<double[]>();
		List<String> names = new ArrayList<String>();
		int count = 0;
		for (int i = 0; i < series.size(); i++) {
			ChartDoc.Series s = series.get(i);
			List<Object> v = data.getValues(s.valuesRef);
			double[] d = new double[v.size()];
			for (int k = 0; k < d.length; k++) {
				d[k] = v.get(k) instanceof Number ? ((Number) v.get(k)).doubleValue() : 0;
			}
			values.add(d);
			count = Math.max(count, d.length);
			List<Object> name = data.getValues(s.nameRef);
			names.add(name.isEmpty() || name.get(0) == null ? "Series" + (i + 1) : String.valueOf(name.get(0)));
		}
		List<String> categories = new ArrayList<String>();
		List<Object> c = series.isEmpty() ? new ArrayList<Object>() : data.getValues(series.get(0).categoriesRef);
		for (int k = 0; k < count; k++) {
			categories.add(k < c.size() && c.get(k) != null ? String.valueOf(c.get(k)) : String.valueOf(k + 1));
		}

		boolean pie = ChartDoc.PIE.equals(data.getType());
		// a pie's legend names its slices (the categories), the others' their series
		List<String> legend = pie ? categories : names;
		float swatch = lineHeight * 0.7f;
		float legendWidth = 0;
		for (String s : legend) {
			legendWidth = Math.max(legendWidth, text.measureText(s));
		}
		legendWidth = Math.min(width / 3f, legendWidth + swatch + margin * 2);
		Paint fill = new Paint();
		fill.setStyle(Paint.Style.FILL);
		float legendTop = Math.max(top, (height - legend.size() * lineHeight) / 2);
		for (int i = 0; i < legend.size(); i++) {
			float y = legendTop + i * lineHeight;
			float x = width - legendWidth + margin;
			fill.setColor(pie || !ChartDoc.LINE.equals(data.getType()) ? fillColor(i) : lineColor(i));
			canvas.drawRect(x, y + (lineHeight - swatch) / 2, x + swatch, y + (lineHeight + swatch) / 2, fill);
			canvas.drawText(legend.get(i), x + swatch + margin / 2, y - text.ascent(), text);
		}

		RectF plot = new RectF(margin, top, width - legendWidth - margin, height - margin);
		if (pie) {
			drawPie(canvas, plot, values.isEmpty() ? new double[0] : values.get(0), fill);
			return;
		}
		boolean bar = ChartDoc.BAR.equals(data.getType());
		if (!bar) {
			// the category labels under the plot
			plot.bottom -= lineHeight * 1.2f;
			text.setTextAlign(Paint.Align.CENTER);
			for (int k = 0; k < count; k++) {
				float x = plot.left + plot.width() * (k + 0.5f) / count;
				canvas.drawText(categories.get(k), x, plot.bottom + lineHeight * 0.2f - text.ascent(), text);
			}
		}
		if (plot.width() <= 0 || plot.height() <= 0 || count == 0) {
			return;
		}
		double min = 0;
		double max = 0;
		for (double[] d : values) {
			for (double v : d) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		if (max == min) {
			max = min + 1;
		}
		String type = data.getType();
		for (int i = 0; i < values.size(); i++) {
			double[] d = values.get(i);
			if (ChartDoc.LINE.equals(type)) {
				drawLine(canvas, plot, d, count, min, max, lineColor(i));
			} else if (ChartDoc.AREA.equals(type)) {
				drawArea(canvas, plot, d, count, min, max, fillColor(i));
			} else {
				fill.setColor(fillColor(i));
				drawBars(canvas, plot, d, i, values.size(), count, min, max, bar, fill);
			}
		}
		Paint axis = new Paint();
		axis.setColor(Color.BLACK);
		if (bar) {
			float zero = (float) (plot.left + plot.width() * (0 - min) / (max - min));
			canvas.drawLine(zero, plot.top, zero, plot.bottom, axis);
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, axis);
		} else {
			float zero = (float) (plot.bottom - plot.height() * (0 - min) / (max - min));
			canvas.drawLine(plot.left, zero, plot.right, zero, axis);
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, axis);
		}
	}

	/**
	 * Columns (or bars, running right from the left with the first category at the bottom) of the
	 * series side by side in each category, with a gap of half a bar on each side.
	 */
	private static void drawBars(Canvas canvas, RectF plot, double[] d, int index, int seriesCount, int count,
			double min, double max, boolean horizontal, Paint fill) {
		float group = (horizontal ? plot.height() : plot.width()) / count;
		float size = group / (seriesCount + 1);
		for (int k = 0; k < d.length; k++) {
			float from = k * group + size / 2 + index * size;
			if (horizontal) {
				float zero = (float) (plot.left + plot.width() * (0 - min) / (max - min));
				float x = (float) (plot.left + plot.width() * (d[k] - min) / (max - min));
				float bottom = plot.bottom - from;
				canvas.drawRect(Math.min(zero, x), bottom - size, Math.max(zero, x), bottom, fill);
			} else {
				float zero = (float) (plot.bottom - plot.height() * (0 - min) / (max - min));
				float y = (float) (plot.bottom - plot.height() * (d[k] - min) / (max - min));
				float left = plot.left + from;
				canvas.drawRect(left, Math.min(zero, y), left + size, Math.max(zero, y), fill);
			}
		}
	}

	private static float x(RectF plot, int k, int count) {
		return plot.left + plot.width() * (k + 0.5f) / count;
	}

	private static float y(RectF plot, double v, double min, double max) {
		return (float) (plot.bottom - plot.height() * (v - min) / (max - min));
	}

	/** A line through the values at the middle of each category, with a square marker at each. */
	private static void drawLine(Canvas canvas, RectF plot, double[] d, int count, double min, double max, int color) {
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setColor(color);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(Math.max(2, plot.height() / 100));
		Path path = new Path();
		for (int k = 0; k < d.length; k++) {
			if (k == 0) {
				path.moveTo(x(plot, k, count), y(plot, d[k], min, max));
			} else {
				path.lineTo(x(plot, k, count), y(plot, d[k], min, max));
			}
		}
		canvas.drawPath(path, line);
		line.setStyle(Paint.Style.FILL);
		float m = line.getStrokeWidth() * 1.5f;
		for (int k = 0; k < d.length; k++) {
			float x = x(plot, k, count);
			float y = y(plot, d[k], min, max);
			canvas.drawRect(x - m, y - m, x + m, y + m, line);
		}
	}

	/** The area between the zero line and a line through the values. */
	private static void drawArea(Canvas canvas, RectF plot, double[] d, int count, double min, double max, int color) {
		if (d.length == 0) {
			return;
		}
		Paint area = new Paint();
		area.setColor(color);
		area.setStyle(Paint.Style.FILL);
		Path path = new Path();
		float zero = y(plot, 0, min, max);
		path.moveTo(x(plot, 0, count), zero);
		for (int k = 0; k < d.length; k++) {
			path.lineTo(x(plot, k, count), y(plot, d[k], min, max));
		}
		path.lineTo(x(plot, d.length - 1, count), zero);
		path.close();
		canvas.drawPath(path, area);
	}

	/** The slices of the first series' positive values, clockwise from twelve o'clock. */
	private static void drawPie(Canvas canvas, RectF plot, double[] d, Paint fill) {
		double total = 0;
		for (double v : d) {
			total += Math.max(0, v);
		}
		float r = Math.min(plot.width(), plot.height()) / 2;
		if (total <= 0 || r <= 0) {
			return;
		}
		RectF oval = new RectF(plot.centerX() - r, plot.centerY() - r, plot.centerX() + r, plot.centerY() + r);
		float start = -90;
		for (int k = 0; k < d.length; k++) {
			if (d[k] > 0) {
				float sweep = (float) (360 * d[k] / total);
				fill.setColor(fillColor(k));
				canvas.drawArc(oval, start, sweep, true, fill);
				start += sweep;
			}
		}
	}
}
