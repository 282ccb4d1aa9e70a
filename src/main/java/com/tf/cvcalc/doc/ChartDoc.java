package com.tf.cvcalc.doc;

import com.tf.chart.view.ctrl.ExcelChartBuilder;
import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.Trendline;
import com.tf.cvchart.doc.rec.AttachedLabelRecord;
import com.tf.cvchart.doc.rec.SeriesToChartGroupRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.func.FunctionContext;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.ResultValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of a sheet: its type, title, style, the cells it is placed over, and its series, each
 * naming by reference the cells of its name, categories and values. As a {@link ChartModel} it
 * keeps the chart records of its type (axis group, chart group, axes, legend, the chart area's
 * frame), which the chart options read and change.
 */
public class ChartDoc extends ChartModel {

	public static final String COLUMN = "column";
	public static final String BAR = "bar";
	public static final String LINE = "line";
	public static final String PIE = "pie";
	public static final String AREA = "area";

	/** A series of the chart: references such as Sheet1!$B$2:$B$5. */
	public static class Series {
		public String nameRef;
		public String categoriesRef;
		public String valuesRef;
	}

	private final Worksheet sheet;
	private String type = COLUMN;
	private String title;
	/** The chart style picked in the chart style gallery (1 to 8: 1 greys, 2 the default colours, 3 to 8 shades of one colour). */
	private int style = 2;
	/** As a shape's: from the top left of its first cell to the top left of its last (an .xlsx drawing's from and to cells). */
	private CellRange anchor = new CellRange(0, 0, 15, 7);
	private final List<Series> series = new ArrayList<Series>();
	private final List<Trendline> trendlines = new ArrayList<Trendline>();

	public ChartDoc(Worksheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * Builds a chart from a range the way the chart wizard reads it: a column per series, the
	 * first row holding the series names and the first column the categories, when they hold
	 * text.
	 */
	public static ChartDoc build(Worksheet sheet, CellRange data, String type) {
		ChartDoc chart = new ChartDoc(sheet);
		chart.type = type;
		boolean names = data.getRowCount() > 1 && sheet.getCellValue(data.getFirstRow(), data.getLastCol()) instanceof String;
		boolean categories = data.getColCount() > 1 && sheet.getCellValue(data.getLastRow(), data.getFirstCol()) instanceof String;
		int firstRow = data.getFirstRow() + (names ? 1 : 0);
		int firstCol = data.getFirstCol() + (categories ? 1 : 0);
		String prefix = quote(sheet.getName()) + "!";
		for (int c = firstCol; c <= data.getLastCol(); c++) {
			Series s = new Series();
			if (names) {
				s.nameRef = prefix + abs(data.getFirstRow(), c);
			}
			if (categories) {
				s.categoriesRef = prefix + abs(firstRow, data.getFirstCol()) + ":" + abs(data.getLastRow(), data.getFirstCol());
			}
			s.valuesRef = prefix + abs(firstRow, c) + ":" + abs(data.getLastRow(), c);
			chart.series.add(s);
		}
		chart.anchor = new CellRange(data.getFirstRow(), data.getLastCol() + 2, data.getFirstRow() + 15,
				data.getLastCol() + 9);
		chart.applyType();
		return chart;
	}

	private static String abs(int row, int col) {
		return "$" + CellRefParser.columnName(col) + "$" + (row + 1);
	}

	private static String quote(String name) {
		return name.matches("[A-Za-z_][A-Za-z0-9_.]*") ? name : "'" + name.replace("'", "''") + "'";
	}

	public Worksheet getSheet() {
		return sheet;
	}

	public String getType() {
		return type;
	}

	/** Gives the chart a type; a chart with its records takes the chart group and axes of the type. */
	public void setType(String type) {
		this.type = type;
		if (!axisParents.isEmpty()) {
			applyType();
		}
	}

	/**
	 * Gives the chart the records of its type as the chart builder makes them: a chart without
	 * records gets them anew (a legend at the right, the value axis' major gridlines, a border),
	 * one with records keeps its legend, axes and border.
	 */
	public void applyType() {
		updateSeriesRecords();
		boolean anew = axisParents.isEmpty();
		try {
			ExcelChartBuilder.applyChartType(this, galleryType(type), -1, anew, false, true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (anew) {
			header.frame.update(); // the chart area's automatic line and fill: a border
		}
	}

	/**
	 * Gives the chart the records of its type with what a file says of them: the legend's place
	 * (legend type 0 to 4, -1 none), the parts its data labels show (attached label flags), the
	 * category and value axes' state (hidden, with major, with minor gridlines) and titles (null
	 * none), and its border. An axis title goes to the slot of the way its axis runs, as the axis
	 * title command gives them: the vertical axis' in 0, the horizontal one's in 1.
	 */
	public void applyType(int legend, short labels, boolean[][] axes, boolean border, String[] titles) {
		applyType();
		ChartAxis group = getAxisParent(0);
		ChartFormatModel format = group.getChartFormat(0);
		if (legend < 0) {
			format.legend = null;
		} else if (format.legend != null) {
			format.legend.record.legendType = (byte) legend;
		}
		if (labels != 0) {
			format.dataPoint = format.dataPoint == null ? new DataPointModel() : format.dataPoint;
			AttachedLabelRecord label = new AttachedLabelRecord();
			label.flags = labels;
			format.dataPoint.setAttachedLabel(label);
		}
		for (byte type = 0; type < 2; type++) {
			AxisModel a = group.getAxis(type);
			if (a != null) {
				a.setAxisLineOmitted(axes[type][0]);
				a.setMajorGridlines(axes[type][1]);
				a.setMinorGridlines(axes[type][2]);
				group.setAxisTitle((byte) ((type == 1) != BAR.equals(this.type) ? 0 : 1), titles[type] == null ? null
						: ChartLabelUtil.createTitle(this, titles[type], (short) (3 - type), (short) 0, (short) 0));
			}
		}
		header.frame.update();
		header.frame.lineFormat.pattern = (short) (border ? 0 : 5);
	}

	/** Gives the chart a series record for each of its series, linked to its values, categories and name. */
	public void updateSeriesRecords() {
		getSeriesList().clear();
		for (int i = 0; i < series.size(); i++) {
			Series se = series.get(i);
			SeriesModel s = new SeriesModel();
			List<Object> values = getValues(se.valuesRef);
			List<Object> categories = getValues(se.categoriesRef);
			s.record.valueCount = (short) values.size();
			s.record.categoryCount = (short) (se.categoriesRef == null ? values.size() : categories.size());
			s.record.categoryDataType = (short) (!categories.isEmpty() && categories.get(0) instanceof String ? 3 : 1);
			s.titleLink.setFormula(se.nameRef);
			s.valuesLink.setFormula(se.valuesRef);
			s.categoriesLink.setFormula(se.categoriesRef);
			s.getSeriesData().getRecord().seriesIndex = (short) i;
			s.getSeriesData().getRecord().seriesNumber = (short) i;
			s.setChartGroupLink(new SeriesToChartGroupRecord());
			getSeriesList().add(s);
		}
	}

	/** The chart builder's type code of a chart type: clustered column 0, clustered bar 7, line with markers 16, pie 20, area 31. */
	public static byte galleryType(String type) {
		if (BAR.equals(type)) {
			return 7;
		} else if (LINE.equals(type)) {
			return 16;
		} else if (PIE.equals(type)) {
			return 20;
		} else if (AREA.equals(type)) {
			return 31;
		}
		return 0;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/** The greys of style 1 and the colours whose shades styles 3 to 8 give. */
	private static final int[] GREYS = { 0x7F7F7F, 0x404040, 0xA5A5A5, 0x262626, 0xBFBFBF, 0x595959 };
	private static final int[] SHADED = { 0x4F81BD, 0xC0504D, 0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646 };

	/**
	 * The colour (RGB) the chart's style gives its i-th series (or pie slice); line tells a line's
	 * colour from a fill's in the default style (the palette's chart line and fill colours).
	 */
	public int getSeriesColor(int i, boolean line) {
		if (style == 1) {
			return GREYS[i % GREYS.length];
		} else if (style >= 3 && style <= 8) {
			int base = SHADED[style - 3];
			float light = (i % 4) * 0.25f; // darkest first, then lighter
			int rgb = 0;
			for (int shift = 0; shift <= 16; shift += 8) {
				int c = base >> shift & 0xFF;
				rgb |= (int) (c + (255 - c) * light) << shift;
			}
			return rgb;
		}
		return com.tf.spreadsheet.doc.format.ColorPalette.COLORS[(line ? 24 : 16) + i % 8];
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CellRange getAnchor() {
		return anchor;
	}

	public void setAnchor(CellRange anchor) {
		this.anchor = anchor;
	}

	public List<Series> getSeries() {
		return series;
	}

	/** The trendlines of the chart's series. */
	public List<Trendline> getTrendlines() {
		return trendlines;
	}

	@Override
	public ChartDoc clone() {
		ChartDoc copy = new ChartDoc(sheet);
		copy.copyFrom(this);
		copy.headerFrame = header.frame;
		copy.headerFrameKept = true;
		return copy;
	}

	/** Makes this chart's state (type, title, style, place, series, trendlines) the one of other. */
	@Override
	public void copyFrom(ChartModel other) {
		super.copyFrom(other);
		if (other instanceof ChartDoc && other != this) {
			ChartDoc chart = (ChartDoc) other;
			type = chart.type;
			title = chart.title;
			style = chart.style;
			anchor = chart.anchor;
			series.clear();
			series.addAll(chart.series);
			trendlines.clear();
			trendlines.addAll(chart.trendlines);
		}
	}

	/** The values a reference of a series stands for now (numbers, texts), row by row. */
	public List<Object> getValues(String ref) {
		List<Object> out = new ArrayList<Object>();
		if (ref == null) {
			return out;
		}
		Workbook book = sheet.getBook();
		try {
			Object range = book.getFormulaHelper().getEvaluator().parseReference(-1, ref);
			ResultValue t = new FunctionContext(book, sheet.getIndex(), 0, 0).table(range);
			for (int r = 0; r < t.getRowCount(); r++) {
				for (int c = 0; c < t.getColCount(); c++) {
					out.add(t.getValue(r, c));
				}
			}
		} catch (FormulaException e) {
			// a reference the book can't resolve stands for nothing
		}
		return out;
	}
}
