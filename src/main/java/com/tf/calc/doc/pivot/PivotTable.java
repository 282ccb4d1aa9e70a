package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

/**
 * A pivot table: the records of a source range (headings in its first row) grouped by the
 * values of a row field, with a data field summarized for each group and for all records. A
 * refresh reads the source again into its cache ({@link PivotCacheEntry}), lays the table out
 * ({@link PivotConfig}) and writes it at its place through {@link PivotTableFiller}, its borders and marks through
 * {@link PivotBorderPainter}.
 */
public class PivotTable implements PivotModel {

	public static final int SUM = FilterItem.SUM;
	public static final int COUNT = FilterItem.COUNT;
	public static final int AVERAGE = FilterItem.AVERAGE;
	public static final int MAX = FilterItem.MAX;
	public static final int MIN = FilterItem.MIN;

	private final CalcSheet source;
	private final CellRange sourceRange;
	private final CalcSheet target;
	private final int row;
	private final int col;
	private int rowField;
	private int dataField;
	private int function = SUM;
	private CellRange location;
	private int[] records = new int[0];

	/**
	 * @param row the top row of the table on the target sheet
	 * @param col its left column
	 */
	public PivotTable(CalcSheet source, CellRange sourceRange, CalcSheet target, int row, int col) {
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

	@Override
	public int[] getIndices() {
		return records;
	}

	/** Reads the source again and writes the table: captions, one row per item in order, the grand total. */
	public void refresh() {
		PivotCacheEntry cache = new PivotCacheEntry(new PivotDataSource(source, sourceRange));
		cache.refresh();
		records = new int[cache.getRecordCount()];
		for (int r = 0; r < records.length; r++) {
			records[r] = r;
		}
		if (location != null) {
			for (int r = location.getFirstRow(); r <= location.getLastRow(); r++) {
				for (int c = location.getFirstCol(); c <= location.getLastCol(); c++) {
					target.setCellValue(r, c, null);
				}
			}
		}
		PivotConfig config = new PivotConfig(target, cache, new CellRange(row, col, row, col));
		config.rowAxis.add(rowField);
		byte f = (byte) function;
		config.filters.add(new FilterItem(dataField, f, FilterItem.getFunctionName(f) + cache.getSource(dataField).name));
		config.buildAxes(records);
		new PivotTableFiller(this, config).render();
		new PivotBorderPainter(config).render();
		location = config.layout.getFormatArea();
	}
}
