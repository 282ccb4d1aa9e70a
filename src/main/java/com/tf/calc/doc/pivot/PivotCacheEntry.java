package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache of a pivot table: the fields of its source, each with its distinct values, and the
 * index table giving for each field (row) and record (column) the position of the record's value
 * in the field's values.
 */
public final class PivotCacheEntry {

	public final PivotDataSource source;

	public final IndexTable indexTable = new IndexTable();

	private final List<CellSource> sources = new ArrayList<CellSource>();

	private int recordCount;

	public PivotCacheEntry(PivotDataSource source) {
		this.source = source;
	}

	/** Reads the source again: the field names, the values of each field and the index table. */
	public void refresh() {
		sources.clear();
		int fieldCount = source.getRange().getColCount();
		recordCount = source.getRecordCount();
		LabelIterator labels = source.labelIterator();
		for (int f = 0; f < fieldCount; f++) {
			CellSource s = new CellSource();
			s.name = labels.next();
			sources.add(s);
		}
		indexTable.allocate(fieldCount, recordCount);
		CellValueIterator cells = source.cellValueIterator();
		for (int f = 0; f < fieldCount; f++) {
			if (f > 0) {
				cells.nextColumn();
			}
			CellSource s = sources.get(f);
			for (int r = 0; r < recordCount; r++) {
				indexTable.setValue(f, r, s.values.indexOf(cells.next()));
			}
			s.cacheFormat = source.getNumberFormat(f) & 0xffff;
		}
	}

	public PivotSource getSource(int field) {
		return sources.get(field);
	}

	public int getFieldCount() {
		return sources.size();
	}

	public int getRecordCount() {
		return recordCount;
	}
}
