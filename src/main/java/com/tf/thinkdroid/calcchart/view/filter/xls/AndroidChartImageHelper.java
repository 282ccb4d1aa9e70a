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
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.thinkdroid.calcchart.util.ChartUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a chart of a sheet into a PNG picture on Android, as ChartImageUtil asks for it by name:
 * the title, the legend at its place, and the series' values as columns, bars, lines, areas or a
 * pie, with the data labels, axes, axis titles, gridlines and border its chart records keep. Series take the
 * colours of the chart's style (by default the palette's chart fill colors, indexes 24..31, and
 * chart line colors, 32..39, as spreadsheets color them).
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

	/** The line pattern of no line. */
	private static final int NO_LINE = 5;

	/** Draws the chart into the canvas from its origin, width by height. */
	public static void draw(Canvas canvas, ChartDoc data, int width, int height) {
		canvas.drawColor(Color.WHITE);
		if (ChartUtils.getBorderStyle(data) != NO_LINE) {
			Paint border = new Paint();
			border.setStyle(Paint.Style.STROKE);
			border.setColor(Color.BLACK);
			canvas.drawRect(0.5f, 0.5f, width - 0.5f, height - 0.5f, border);
		}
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
		boolean line = !pie && ChartDoc.LINE.equals(data.getType());
		float swatch = lineHeight * 0.7f;
		float legendWidth = 0;
		for (String s : legend) {
			legendWidth = Math.max(legendWidth, text.measureText(s));
		}
		legendWidth = Math.min(width / 3f, legendWidth + swatch + margin * 2);
		Paint fill = new Paint();
		fill.setStyle(Paint.Style.FILL);
		// the legend's place: -1 none, 0 bottom, 1 top right, 2 top, 3 right, 4 left
		ChartFormatModel group = ChartUtils.getChartGroup(data, 0);
		int place = group == null ? 3 : group.legend == null ? -1 : group.legend.record.legendType;
		RectF plot = new RectF(margin, top, width - margin, height - margin);
		boolean row = place == 0 || place == 2;
		float entryWidth = legendWidth - margin;
		float x0 = row ? Math.max(margin, (width - entryWidth * legend.size()) / 2) : place == 4 ? margin
				: width - legendWidth + margin;
		float y0 = place == 0 ? height - margin - lineHeight : place == 2 || place == 1 ? top
				: Math.max(top, (height - legend.size() * lineHeight) / 2);
		for (int i = 0; place >= 0 && i < legend.size(); i++) {
			float x = row ? x0 + i * entryWidth : x0;
			float y = row ? y0 : y0 + i * lineHeight;
			fill.setColor(0xFF000000 | data.getSeriesColor(i, line));
			canvas.drawRect(x, y + (lineHeight - swatch) / 2, x + swatch, y + (lineHeight + swatch) / 2, fill);
			canvas.drawText(legend.get(i), x + swatch + margin / 2, y - text.ascent(), text);
		}
		if (place == 0) {
			plot.bottom -= lineHeight * 1.2f;
		} else if (place == 2) {
			plot.top += lineHeight * 1.2f;
		} else if (place == 4) {
			plot.left += legendWidth;
		} else if (place >= 0) {
			plot.right -= legendWidth;
		}
		short labels = group == null || group.dataPoint == null || group.dataPoint.getAttachedLabel() == null ? 0
				: group.dataPoint.getAttachedLabel().flags;
		if (pie) {
			drawPie(canvas, plot, values.isEmpty() ? new double[0] : values.get(0), fill, data);
			double total = 0;
			for (int k = 0; labels != 0 && !values.isEmpty() && k < values.get(0).length; k++) {
				total += Math.max(0, values.get(0)[k]);
			}
			// each slice's data label at the middle of its arc
			float r = Math.min(plot.width(), plot.height()) / 2, start = -90;
			text.setTextAlign(Paint.Align.CENTER);
			for (int k = 0; total > 0 && k < values.get(0).length; k++) {
				double v = values.get(0)[k];
				if (v > 0) {
					double middle = Math.toRadians(start + 180 * v / total);
					canvas.drawText(label(labels, names.get(0), categories.get(k), v, total),
							plot.centerX() + (float) Math.cos(middle) * r * 0.6f, plot.centerY() + (float) Math.sin(middle) * r * 0.6f, text);
					start += 360 * v / total;
				}
			}
			return;
		}
		boolean bar = ChartDoc.BAR.equals(data.getType());
		// the axis titles (slots 0 and 1, as the axis title command gives them): the horizontal one
		// under the plot, the vertical one up its left side
		String horizontalTitle = ChartUtils.getAxisTitle(data, (byte) 1);
		String verticalTitle = ChartUtils.getAxisTitle(data, (byte) 0);
		text.setTextAlign(Paint.Align.CENTER);
		if (horizontalTitle.length() > 0) {
			canvas.drawText(horizontalTitle, plot.centerX(), plot.bottom - text.descent(), text);
			plot.bottom -= lineHeight * 1.2f;
		}
		if (verticalTitle.length() > 0) {
			canvas.save();
			canvas.rotate(-90, plot.left - text.ascent(), plot.centerY());
			canvas.drawText(verticalTitle, plot.left - text.ascent(), plot.centerY(), text);
			canvas.restore();
			plot.left += lineHeight * 1.2f;
		}
		if (!bar && ChartUtils.isAxisVisible(data, 0, (byte) 0)) {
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
		drawGridlines(canvas, plot, data, bar, count);
		for (int i = 0; i < values.size(); i++) {
			double[] d = values.get(i);
			if (ChartDoc.LINE.equals(type)) {
				drawLine(canvas, plot, d, count, min, max, 0xFF000000 | data.getSeriesColor(i, true));
			} else if (ChartDoc.AREA.equals(type)) {
				drawArea(canvas, plot, d, count, min, max, 0xFF000000 | data.getSeriesColor(i, false));
			} else {
				fill.setColor(0xFF000000 | data.getSeriesColor(i, false));
				drawBars(canvas, plot, d, i, values.size(), count, min, max, bar, fill);
			}
		}
		Paint axis = new Paint();
		axis.setColor(Color.BLACK);
		// the category axis runs along the zero line, the value axis across it (a bar chart's the other way)
		boolean categoryAxis = ChartUtils.isAxisVisible(data, 0, (byte) 0);
		boolean valueAxis = ChartUtils.isAxisVisible(data, 0, (byte) 1);
		if (bar) {
			float zero = (float) (plot.left + plot.width() * (0 - min) / (max - min));
			if (categoryAxis) {
				canvas.drawLine(zero, plot.top, zero, plot.bottom, axis);
			}
			if (valueAxis) {
				canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, axis);
			}
		} else {
			float zero = (float) (plot.bottom - plot.height() * (0 - min) / (max - min));
			if (categoryAxis) {
				canvas.drawLine(plot.left, zero, plot.right, zero, axis);
			}
			if (valueAxis) {
				canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, axis);
			}
		}
		if (labels != 0) {
			// each value's data label over its column, bar end or point
			text.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < values.size(); i++) {
				double[] d = values.get(i);
				for (int k = 0; k < d.length; k++) {
					String label = label(labels, names.get(i), categories.get(k), d[k], 0);
					float group1 = (bar ? plot.height() : plot.width()) / count;
					float size = ChartDoc.LINE.equals(type) || ChartDoc.AREA.equals(type) ? 0 : group1 / (values.size() + 1);
					float at = k * group1 + (size == 0 ? group1 / 2 : size / 2 + i * size + size / 2);
					float v = bar ? (float) (plot.left + plot.width() * (d[k] - min) / (max - min)) : y(plot, d[k], min, max);
					if (bar) {
						canvas.drawText(label, v + text.measureText(label) / 2 + 2, plot.bottom - at - text.ascent() / 2, text);
					} else {
						canvas.drawText(label, plot.left + at, v - text.descent() - 2, text);
					}
				}
			}
		}
	}

	/** A data label's text: the parts its flags show (series name, category, value, percentage) joined by commas. */
	private static String label(short flags, String name, String category, double value, double total) {
		StringBuilder s = new StringBuilder();
		if ((flags & 0x40) != 0) {
			s.append(name);
		}
		if ((flags & 0x10) != 0) {
			s.append(s.length() > 0 ? ", " : "").append(category);
		}
		if ((flags & 0x01) != 0) {
			s.append(s.length() > 0 ? ", " : "").append(value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
		}
		if ((flags & 0x02) != 0 && total > 0) {
			s.append(s.length() > 0 ? ", " : "").append(Math.round(100 * value / total)).append('%');
		}
		return s.toString();
	}

	/**
	 * The gridlines of the axes that have them: the value axis' across the plot at five (minor:
	 * twenty) steps, the category axis' between the categories.
	 */
	private static void drawGridlines(Canvas canvas, RectF plot, ChartDoc data, boolean bar, int count) {
		Paint grid = new Paint();
		for (int major = 0; major < 2; major++) {
			grid.setColor(major == 1 ? Color.GRAY : Color.LTGRAY);
			if (ChartUtils.hasGridlines(data, (byte) 1, major == 1)) {
				int steps = major == 1 ? 5 : 20;
				for (int k = 0; k <= steps; k++) {
					if (bar) {
						float x = plot.left + plot.width() * k / steps;
						canvas.drawLine(x, plot.top, x, plot.bottom, grid);
					} else {
						float y = plot.top + plot.height() * k / steps;
						canvas.drawLine(plot.left, y, plot.right, y, grid);
					}
				}
			}
			if (ChartUtils.hasGridlines(data, (byte) 0, major == 1)) {
				int steps = major == 1 ? count : count * 2;
				for (int k = 0; k <= steps; k++) {
					if (bar) {
						float y = plot.top + plot.height() * k / steps;
						canvas.drawLine(plot.left, y, plot.right, y, grid);
					} else {
						float x = plot.left + plot.width() * k / steps;
						canvas.drawLine(x, plot.top, x, plot.bottom, grid);
					}
				}
			}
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
	private static void drawPie(Canvas canvas, RectF plot, double[] d, Paint fill, ChartDoc data) {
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
				fill.setColor(0xFF000000 | data.getSeriesColor(k, false));
				canvas.drawArc(oval, start, sweep, true, fill);
				start += sweep;
			}
		}
	}
}
