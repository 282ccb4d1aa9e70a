package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A pivot table's definition: its cache, its fields (one for each cache field, by the same index),
 * the fields on its page, row and column axes, its data fields, its options and where it stands.
 */
public final class PivotConfig {

	public final CalcSheet sheet;

	public final PivotCacheEntry cache;

	/** The top left cell of the table (below its page fields). */
	public CellRange location;

	public final List fields = new ArrayList();

	/** The page fields. */
	public final PivotAxisState itemOrder = new PivotAxisState();

	public final PivotAxisState rowAxis = new PivotAxisState();

	public final PivotAxisState colAxis = new PivotAxisState();

	/** The data fields. */
	public final FilterList filters = new FilterList();

	/** The axis of the data fields when there are several: 1 rows, 2 columns. */
	public byte orientation = 2;

	public final FieldOptions options = new FieldOptions();

	/** The caption of the data fields' level, null for the default. */
	public String dataCaption;

	public PivotLayout layout;

	public PivotConfig(CalcSheet sheet, PivotCacheEntry cache, CellRange location) {
		this.sheet = sheet;
		this.cache = cache;
		this.location = location;
		for (int i = 0; i < cache.getFieldCount(); i++) {
			PivotField field = new PivotField();
			field.setSource(cache.getSource(i), false);
			fields.add(field);
		}
		layout = new PivotAreaCalculator(this);
	}

	public PivotField getPivotField(int index) {
		return (PivotField) fields.get(index);
	}

	/** The level of an axis entry: a field, or the data fields for {@link PivotAxisState#DATA}. */
	public CellRecord getRecord(int index) {
		return index == PivotAxisState.DATA ? (CellRecord) filters : getPivotField(index);
	}

	public String getDataCaption() {
		return dataCaption != null ? dataCaption : Messages.getString("ID_PIVOT_DATA");
	}

	/** Whether the table has fields to lay out (otherwise it shows its empty frame). */
	public boolean hasFieldLayout() {
		return rowAxis.size() > 0 || colAxis.size() > 0 || filters.items.size() > 0;
	}

	/** Makes the lines of the row and column axes over the given records and computes the layout again. */
	public void buildAxes(int[] records) {
		rowAxis.build(this, records, options.rowGrandTotals);
		colAxis.build(this, records, options.columnGrandTotals);
		layout.recompute();
	}
}
