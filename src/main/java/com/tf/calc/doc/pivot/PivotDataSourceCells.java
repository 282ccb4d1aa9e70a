/*
 * Iterates over the data cells of the owner's range column by column, skipping the range's first
 * row, and converts each cell into a PivotValue. i is the current column and j the record within
 * it. Once a column is exhausted, hasNext stays false until nextColumn resets j, so callers
 * alternate nextColumn with a hasNext/next loop.
 */
package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.BlankCellValue;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.format.FormatCategories;
import com.tf.spreadsheet.doc.formula.FormulaCodec;

final class PivotDataSourceCells implements CellValueIterator {

	final PivotDataSource owner;

	int j;

	int i;

	PivotDataSourceCells(PivotDataSource pivotDataSource) {
		owner = pivotDataSource;
		j = 0;
		i = 0;
	}

	@Override
	public final boolean hasNext() {
		return j < owner.getRecordCount();
	}

	@Override
	public final boolean nextColumn() {
		boolean bool = i < owner.getRange().getColCount();
		if (bool) {
			j = 0;
		}

		return bool;
	}

	@Override
	public final PivotValue next() {
		// Record 0 of column i is the cell directly under that column's top cell. Text-formatted
		// cells are read as formatted text, so they become string values.
		SsCellValue ssCellValue = owner.getSheet().getCell(owner.getRange().getFirstRow() + 1 + j, owner.getRange().getFirstCol() + i);
		CalcDocument calcDocument = owner.getSheet().getDocument();

		Object val = null;
		if (ssCellValue.hasTextFormat()) {
			val = ssCellValue.getFormattedText(calcDocument, true);
		} else {
			val = ssCellValue.getValue(calcDocument);
		}

		// after the last row of a column, continue with the next column
		++j;
		// With three records, the third call leaves j at 3 and moves i on to the next column.
		if (j >= owner.getRecordCount()) {
			++i;
		}

		PivotValue pivotValue = null;
		if (ssCellValue instanceof BlankCellValue) {
			pivotValue = new EmptyValue();
		} else if (val instanceof Double) {
			// Numbers become DoubleValue or DecimalValue depending on the format category of the
			// cell's number format.
			CellFormat cellFormat = calcDocument.cellFormats.get(ssCellValue.getFormatIndex());
			CellNumberFormat cellNumberFormat = calcDocument.numberFormats.getFormat(cellFormat.formatIndex);

			int category = calcDocument.formatTable.getCategory(cellNumberFormat.formatCode);
			if (FormatCategories.useDoubleValue(category)) {
				pivotValue = new DoubleValue(((Double) val).doubleValue());
			} else {
				pivotValue = new DecimalValue(((Double) val).doubleValue());
			}
		} else if (val instanceof String) {
			String s = (String) val;
			// Without long-string support, text is cut to its first 255 characters.
			if (!owner.getSheet().getDocument().supportsLongStrings && s.length() > 255) {
				s = s.substring(0, 255);
			}

			pivotValue = new StringValue(s);
		} else if (val instanceof Boolean) {
			pivotValue = new BooleanValue(((Boolean) val).booleanValue());
		} else if (val instanceof FormulaCodec) {
			pivotValue = new ErrorValue(((FormulaCodec) val).getErrorCode());
		} else {
			pivotValue = new EmptyValue();
		}

		return pivotValue;
	}
}
