package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.Messages;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.Map;
import java.util.TreeMap;

/**
 * A pivot table: the records of a source range (headings in its first row) grouped by the
 * values of a row field, with a data field summarized for each group and for all records. A
 * refresh reads the source again and writes the table at its place.
 */
public class PivotTable {

	public static final int SUM = 0;
	public static final int COUNT = 1;
	public static final int AVERAGE = 2;
	public static final int MAX = 3;
	public static final int MIN = 4;

	private static final String[] FUNCTION_NAMES = {"Sum", "Count", "Average", "Max", "Min"};

	private final Worksheet source;
	private final CellRange sourceRange;
	private final Worksheet target;
	private final int row;
	private final int col;
	private int rowField;
	private int dataField;
	private int function = SUM;
	private CellRange location;

	/**
	 * @param row the top row of the table on the target sheet
	 * @param col its left column
	 */
	public PivotTable(Worksheet source, CellRange sourceRange, Worksheet target, int row, int col) {
		this.source = source;
		this.sourceRange = sourceRange;
		this.target = target;
		this.row = row;
		this.col = col;
	}

	/** Sets the fields by their column in the source range (0 = its first column) and the summary function. */
	public void setFields(int rowField, int dataField, int function) {
		this.rowField = rowField;
		this.dataField = dataField;
		this.function = function;
	}

	/** The cells the table took at its last refresh, or null. */
	public CellRange getLocation() {
		return location;
	}

	private static final class Summary {
		double sum;
		int count;
		int numbers;
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;

		void add(Object v) {
			if (v != null) {
				count++;
			}
			if (v instanceof Number) {
				double d = ((Number) v).doubleValue();
				numbers++;
				sum += d;
				max = Math.max(max, d);
				min = Math.min(min, d);
			}
		}

		Object result(int function) {
			switch (function) {
				case COUNT:
					return Double.valueOf(count);
				case AVERAGE:
					return numbers == 0 ? new com.tf.spreadsheet.doc.formula.ErrorValue((byte) 1) : Double.valueOf(sum / numbers);
				case MAX:
					return Double.valueOf(numbers == 0 ? 0 : max);
				case MIN:
					return Double.valueOf(numbers == 0 ? 0 : min);
				default:
					return Double.valueOf(sum);
			}
		}
	}

	/** A cell's value as a value of the pivot cache. */
	static PivotValue toPivotValue(Object v) {
		if (v == null || "".equals(v)) {
			return new EmptyValue();
		}
		if (v instanceof Number) {
			return new DecimalValue(((Number) v).doubleValue());
		}
		if (v instanceof Boolean) {
			return new BooleanValue(((Boolean) v).booleanValue());
		}
		if (v instanceof com.tf.spreadsheet.doc.formula.ErrorValue) {
			return new ErrorValue(((com.tf.spreadsheet.doc.formula.ErrorValue) v).getFileCode());
		}
		return new StringValue(v.toString());
	}

	/** Reads the source again and writes the table: headings, one row per item in order, the grand total. */
	public void refresh() {
		Map<PivotValue, Summary> groups = new TreeMap<PivotValue, Summary>();
		Summary total = new Summary();
		int keyCol = sourceRange.getFirstCol() + rowField;
		int dataCol = sourceRange.getFirstCol() + dataField;
		for (int r = sourceRange.getFirstRow() + 1; r <= sourceRange.getLastRow(); r++) {
			PivotValue key = toPivotValue(source.getCellValue(r, keyCol));
			Summary s = groups.get(key);
			if (s == null) {
				s = new Summary();
				groups.put(key, s);
			}
			Object v = source.getCellValue(r, dataCol);
			s.add(v);
			total.add(v);
		}
		if (location != null) {
			for (int r = location.getFirstRow(); r <= location.getLastRow(); r++) {
				for (int c = location.getFirstCol(); c <= location.getLastCol(); c++) {
					target.setCellValue(r, c, null);
				}
			}
		}
		Object rowHeading = source.getCellValue(sourceRange.getFirstRow(), keyCol);
		Object dataHeading = source.getCellValue(sourceRange.getFirstRow(), dataCol);
		target.setCellValue(row, col, rowHeading == null ? "" : rowHeading.toString());
		target.setCellValue(row, col + 1, FUNCTION_NAMES[function] + " of " + (dataHeading == null ? "" : dataHeading));
		int r = row + 1;
		for (Map.Entry<PivotValue, Summary> e : groups.entrySet()) {
			PivotValue key = e.getKey();
			target.setCellValue(r, col, key.isNumeric() ? key.getValue() : key.getDisplayString());
			target.setCellValue(r, col + 1, e.getValue().result(function));
			r++;
		}
		target.setCellValue(r, col, Messages.getString("ID_PIVOT_GRAND_TOTAL"));
		target.setCellValue(r, col + 1, total.result(function));
		location = new CellRange(row, col, r, col + 1);
	}
}
