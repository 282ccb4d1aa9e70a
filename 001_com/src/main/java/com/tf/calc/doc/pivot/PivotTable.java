package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.Map;
import java.util.TreeMap;

/**
 * A pivot table: the records of a source range (headings in its first row) grouped by the
 * values of a row field, with a data field summarized for each group and for all records. A
 * refresh reads the source again through its {@link PivotDataSource} and writes the table at its
 * place.
 */
public class PivotTable {

	public static final int SUM = 0;
	public static final int COUNT = 1;
	public static final int AVERAGE = 2;
	public static final int MAX = 3;
	public static final int MIN = 4;

	private static final String[] FUNCTION_NAMES = {"Sum", "Count", "Average", "Max", "Min"};

	private final CalcSheet source;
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
	public PivotTable(CalcSheet source, CellRange sourceRange, Worksheet target, int row, int col) {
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

		void add(PivotValue v) {
			if (!(v instanceof EmptyValue)) {
				count++;
			}
			if (v.isNumeric()) {
				double d = ((Number) v.getValue()).doubleValue();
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

	/** Reads the source again and writes the table: headings, one row per item in order, the grand total. */
	public void refresh() {
		PivotDataSource data = new PivotDataSource(source, sourceRange);
		int fieldCount = sourceRange.getColCount();
		int records = data.getRecordCount();
		String[] labels = new String[fieldCount];
		LabelIterator li = data.labelIterator();
		for (int f = 0; li.hasNext(); f++) {
			labels[f] = li.next();
		}
		// the records field by field
		PivotValue[][] fields = new PivotValue[fieldCount][records];
		CellValueIterator ci = data.cellValueIterator();
		for (int f = 0; f < fieldCount; f++) {
			if (f > 0) {
				ci.nextColumn();
			}
			for (int r = 0; r < records; r++) {
				fields[f][r] = ci.next();
			}
		}
		Map<PivotValue, Summary> groups = new TreeMap<PivotValue, Summary>();
		Summary total = new Summary();
		for (int r = 0; r < records; r++) {
			PivotValue key = fields[rowField][r];
			Summary s = groups.get(key);
			if (s == null) {
				s = new Summary();
				groups.put(key, s);
			}
			PivotValue v = fields[dataField][r];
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
		target.setCellValue(row, col, labels[rowField]);
		target.setCellValue(row, col + 1, FUNCTION_NAMES[function] + " of " + labels[dataField]);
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
