package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.Trendline;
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
 * A chart of a sheet: its type, title, the cells it is placed over, and its series, each naming
 * by reference the cells of its name, categories and values. As a {@link ChartModel} it is
 * copied and put back whole by the chart edits' undo.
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

	public void setType(String type) {
		this.type = type;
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
		return copy;
	}

	/** Makes this chart's state (type, title, place, series, trendlines) the one of other. */
	@Override
	public void copyFrom(ChartModel other) {
		super.copyFrom(other);
		if (other instanceof ChartDoc && other != this) {
			ChartDoc chart = (ChartDoc) other;
			type = chart.type;
			title = chart.title;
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
